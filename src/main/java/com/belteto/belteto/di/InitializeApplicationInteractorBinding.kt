/*
 * Builds an InitializeApplicationInteractor for a Kodein binding from two repositories that the
 * container resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InitializeApplicationInteractorBinding : (NoArgBindingKodein<*>) -> InitializeApplicationInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): InitializeApplicationInteractor {
        // The user repository is passed first and the onboarding repository second. Both are
        // looked up through the same direct Kodein on each invoke, and the order follows the
        // constructor's positional parameters.
        return InitializeApplicationInteractor(bindingKodein.dkodein.Instance(TT(InitializeApplicationInteractorUserRepositoryRef())),
                bindingKodein.dkodein.Instance(TT(InitializeApplicationInteractorOnboardingRepositoryRef())))
    }
}
