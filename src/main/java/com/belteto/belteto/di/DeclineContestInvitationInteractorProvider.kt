/*
 * Creates a DeclineContestInvitationInteractor for Kodein: it resolves the untagged
 * SpecialEventRepository binding from the container and passes it to the constructor, so each
 * invoke returns a new interactor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.event.DeclineContestInvitationInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object DeclineContestInvitationInteractorProvider : (NoArgBindingKodein<*>) -> DeclineContestInvitationInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): DeclineContestInvitationInteractor {
        // The anonymous TypeReference subclass keeps the generic type at runtime, and tag = null
        // matches only the untagged binding.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<SpecialEventRepository>() {}),
            tag = null
        )
        return DeclineContestInvitationInteractor(repository)
    }
}
