/*
 * Supplies GetUserByEmailInteractor to Kodein as a function object that a no-argument binding
 * calls to build the interactor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.GetUserByEmailInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetUserByEmailInteractorProvider : (NoArgBindingKodein<*>) -> GetUserByEmailInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetUserByEmailInteractor {
        // Resolved anew on each call from the UserRepository binding.
        val repository: UserRepository = kodein.instance()
        return GetUserByEmailInteractor(repository)
    }
}
