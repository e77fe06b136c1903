/*
 * Supplies Kodein with a factory function that takes the untagged OnboardingRepository from the
 * container and wraps it in a new CheckOnboardingDisplayedInteractor on every call.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.CheckOnboardingDisplayedInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object CheckOnboardingDisplayedInteractorBinding : (NoArgBindingKodein<*>) -> CheckOnboardingDisplayedInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): CheckOnboardingDisplayedInteractor {
        // The anonymous TypeReference subclass keeps the generic type at runtime for TT, and the
        // null tag selects the untagged binding.
        val repository = binding.dkodein.Instance(TT(object: TypeReference<OnboardingRepository>(){}), null)
        return CheckOnboardingDisplayedInteractor(repository)
    }
}
