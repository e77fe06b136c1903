/*
 * Supplies Kodein with an ObserveAppConfigurationInteractor: invoke resolves the untagged
 * ConfigurationRepository and passes it to the interactor's constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.configuration.ConfigurationRepository
import com.belteto.belteto.mvp.model.interactors.configuration.ObserveAppConfigurationInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
/**
 * Implementing the function type lets this stateless singleton stand wherever a creator from
 * NoArgBindingKodein to this interactor is expected.
 */
internal object ObserveAppConfigurationInteractorProvider : (NoArgBindingKodein<*>) -> ObserveAppConfigurationInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): ObserveAppConfigurationInteractor {
        // A null tag selects the untagged ConfigurationRepository binding.
        val configurationRepository = ctx.dkodein.Instance(
            TT<ConfigurationRepository>(
                ObserveAppConfigurationInteractorConfigurationRepositoryType()
            ),
            null
        )
        // A new interactor comes out of every invoke call.
        return ObserveAppConfigurationInteractor(
            configurationRepository
        )
    }
}
