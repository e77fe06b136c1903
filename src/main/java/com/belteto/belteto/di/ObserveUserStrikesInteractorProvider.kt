/*
 * Supplies ObserveUserStrikesInteractor to Kodein as a function object that a no-argument binding
 * calls to build the interactor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.ObserveUserStrikesInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ObserveUserStrikesInteractorProvider : (NoArgBindingKodein<*>) -> ObserveUserStrikesInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): ObserveUserStrikesInteractor {
        // Resolved on every invoke; its lifetime follows the UserRepository binding.
        val repository: UserRepository = kodein.instance()
        return ObserveUserStrikesInteractor(repository)
    }
}
