/*
 * Builds a GetUserUsernameInteractor for a Kodein binding from the UserRepository the container
 * resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.GetUserUsernameInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetUserUsernameInteractorBinding : (NoArgBindingKodein<Any>) -> GetUserUsernameInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<Any>): GetUserUsernameInteractor {
        // Each invoke builds a new interactor, resolving the repository by its type token.
        return GetUserUsernameInteractor(bindingKodein.dkodein.Instance(TT(GetUserUsernameInteractorUserRepositoryRef())))
    }
}
