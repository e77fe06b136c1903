/*
 * Supplies a new GetUserContestInvitedUsersInteractor on every invoke, built on the
 * SpecialEventRepository that Kodein resolves through the binding context's direct container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitedUsersInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object GetUserContestInvitedUsersInteractorProvider : (NoArgBindingKodein<*>) -> GetUserContestInvitedUsersInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetUserContestInvitedUsersInteractor {
        // The TypeReference captures SpecialEventRepository as the exact key, and the null tag
        // keeps tagged bindings of that type out of the lookup.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<SpecialEventRepository>() {}),
            tag = null
        )
        return GetUserContestInvitedUsersInteractor(repository)
    }
}
