/*
 * Gives Kodein a fresh ObserveModeratorUsersInteractor on each invoke, built from the untagged
 * UserRepository that the binding context resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.ObserveModeratorUsersInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object ObserveModeratorUsersInteractorProvider : (NoArgBindingKodein<*>) -> ObserveModeratorUsersInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): ObserveModeratorUsersInteractor {
        // Resolution happens at call time through dkodein, so a missing UserRepository binding
        // surfaces only when this provider is invoked.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<UserRepository>() {}),
            tag = null
        )
        return ObserveModeratorUsersInteractor(repository)
    }
}
