/*
 * Builds a CheckUserAlreadyRegisteredInteractor for a Kodein binding, giving it the UserRepository
 * that the container resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.CheckUserAlreadyRegisteredInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object CheckUserAlreadyRegisteredInteractorBinding : (NoArgBindingKodein<Any>) -> CheckUserAlreadyRegisteredInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<Any>): CheckUserAlreadyRegisteredInteractor {
        // Each invoke calls the constructor again and looks the repository up through the direct
        // Kodein by its type token.
        return CheckUserAlreadyRegisteredInteractor(bindingKodein.dkodein.Instance(TT(CheckUserAlreadyRegisteredInteractorUserRepositoryRef())))
    }
}
