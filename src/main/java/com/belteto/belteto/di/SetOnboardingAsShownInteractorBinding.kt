/*
 * Provides Kodein with a function that takes OnboardingRepository from the direct container and
 * constructs a SetOnboardingAsShownInteractor with it, yielding a new instance per call.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object SetOnboardingAsShownInteractorBinding : (NoArgBindingKodein<*>) -> SetOnboardingAsShownInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): SetOnboardingAsShownInteractor {
        // TT turns the anonymous TypeReference into a type token for OnboardingRepository, and
        // null means the lookup matches only the untagged binding.
        val repository = binding.dkodein.Instance(TT(object: TypeReference<OnboardingRepository>(){}), null)
        return SetOnboardingAsShownInteractor(repository)
    }
}
