/*
 * Produces a GetLocalSelectedCategoriesInteractor for Kodein by pulling the shared
 * OnboardingRepository out of the binding's direct container and passing it into the constructor,
 * creating a new interactor per call.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedCategoriesInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetLocalSelectedCategoriesInteractorBinding : (NoArgBindingKodein<*>) -> GetLocalSelectedCategoriesInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): GetLocalSelectedCategoriesInteractor {
        // The object-expression TypeReference preserves OnboardingRepository past erasure, and the
        // null tag resolves the untagged binding.
        val repository = binding.dkodein.Instance(TT(object: TypeReference<OnboardingRepository>(){}), null)
        return GetLocalSelectedCategoriesInteractor(repository)
    }
}
