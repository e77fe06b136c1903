/*
 * Builds a CreateUserIfNeededInteractor for a Kodein binding, giving it the UserRepository the
 * container resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.CreateUserIfNeededInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object CreateUserIfNeededInteractorBinding : (NoArgBindingKodein<*>) -> CreateUserIfNeededInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): CreateUserIfNeededInteractor {
        // Each invoke builds a new interactor, looking up the repository by type token.
        return CreateUserIfNeededInteractor(bindingKodein.dkodein.Instance(TT(CreateUserIfNeededInteractorUserRepositoryRef())))
    }
}
