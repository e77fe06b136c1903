/*
 * Acts as a Kodein no-argument factory: it fetches the OnboardingRepository binding and constructs
 * a fresh DeleteCategoryInteractor around it on each invoke.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteCategoryInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object DeleteCategoryInteractorBinding : (NoArgBindingKodein<*>) -> DeleteCategoryInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): DeleteCategoryInteractor {
        // Lookup is by full type through TT with no tag, so only an untagged OnboardingRepository
        // binding satisfies it.
        val repository = binding.dkodein.Instance(TT(object: TypeReference<OnboardingRepository>(){}), null)
        return DeleteCategoryInteractor(repository)
    }
}
