/*
 * Builds an UpdateUserProvidersInteractor for a Kodein binding from the UserRepository the
 * container resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object UpdateUserProvidersInteractorBinding : (NoArgBindingKodein<*>) -> UpdateUserProvidersInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): UpdateUserProvidersInteractor {
        // Each invoke builds a new interactor and resolves the repository through the direct
        // Kodein by type token.
        return UpdateUserProvidersInteractor(bindingKodein.dkodein.Instance(TT(UpdateUserProvidersInteractorUserRepositoryRef())))
    }
}
