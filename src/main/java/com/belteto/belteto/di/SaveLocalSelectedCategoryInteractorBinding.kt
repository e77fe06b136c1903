/*
 * Factory for Kodein bindings that looks up the untagged OnboardingRepository through the
 * binding's direct container and returns a new SaveLocalSelectedCategoryInteractor wrapping it on
 * every call.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedCategoryInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object SaveLocalSelectedCategoryInteractorBinding : (NoArgBindingKodein<*>) -> SaveLocalSelectedCategoryInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): SaveLocalSelectedCategoryInteractor {
        // TT builds the type token from this anonymous TypeReference, keeping OnboardingRepository
        // intact despite erasure, and the null tag targets the untagged binding.
        val repository = binding.dkodein.Instance(TT(object: TypeReference<OnboardingRepository>(){}), null)
        return SaveLocalSelectedCategoryInteractor(repository)
    }
}
