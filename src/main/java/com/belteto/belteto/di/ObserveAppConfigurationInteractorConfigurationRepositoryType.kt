package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.configuration.ConfigurationRepository
import org.kodein.di.TypeReference

/**
 * Type token for looking up [ConfigurationRepository] in Kodein.
 */
@Suppress("ClassName", "unused")
class ObserveAppConfigurationInteractorConfigurationRepositoryType : TypeReference<ConfigurationRepository>()
