/*
 * Creates a new ObserveDiscordAdminsUsersInteractor on every invoke from the UserRepository bound
 * without a tag in the Kodein container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.ObserveDiscordAdminsUsersInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object ObserveDiscordAdminsUsersInteractorProvider : (NoArgBindingKodein<*>) -> ObserveDiscordAdminsUsersInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): ObserveDiscordAdminsUsersInteractor {
        // The full type is captured through an anonymous TypeReference, and the null tag limits
        // the match to the untagged UserRepository binding.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<UserRepository>() {}),
            tag = null
        )
        return ObserveDiscordAdminsUsersInteractor(repository)
    }
}
