/*
 * Declares one Flowable stream of app configuration, so callers can keep receiving updates.
 */
package com.belteto.belteto.domain.repositories.configuration

import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import io.reactivex.Flowable

interface ConfigurationRepository {

    fun observeAppConfiguration(): Flowable<AppConfigurationModel>

}
