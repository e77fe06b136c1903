/*
 * Exposes the repository's app configuration stream as a Flowable use case, passing each emitted
 * model through unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.configuration

import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import com.belteto.belteto.domain.repositories.configuration.ConfigurationRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveAppConfigurationInteractor(private val repository: ConfigurationRepository) :
    BaseFlowableInteractor<AppConfigurationModel, InteractorParams?>() {

  /**
   * The params argument is ignored and may be null.
   */
  override fun buildUseCaseFlowable(params: InteractorParams?): Flowable<AppConfigurationModel> =
      repository.observeAppConfiguration()

}
