/*
 * Builds a CheckUsernameAvailableInteractor for a Kodein binding from the UserRepository the
 * container resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.CheckUsernameAvailableInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object CheckUsernameAvailableInteractorBinding : (NoArgBindingKodein<*>) -> CheckUsernameAvailableInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): CheckUsernameAvailableInteractor {
        // Each invoke builds a new interactor and resolves the repository through the direct
        // Kodein by its type token.
        return CheckUsernameAvailableInteractor(bindingKodein.dkodein.Instance(TT(CheckUsernameAvailableInteractorUserRepositoryRef())))
    }
}
