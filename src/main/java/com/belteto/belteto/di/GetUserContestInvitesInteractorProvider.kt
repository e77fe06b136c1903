/*
 * Creates a GetUserContestInvitesInteractor for Kodein on each invoke from the untagged
 * SpecialEventRepository binding.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitesInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * The repository is resolved at call time, so the binding for it has to be declared before this
 * provider first runs.
 */
object GetUserContestInvitesInteractorProvider : (NoArgBindingKodein<*>) -> GetUserContestInvitesInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetUserContestInvitesInteractor {
        // With a null tag, only the untagged SpecialEventRepository binding can satisfy this
        // lookup.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<SpecialEventRepository>() {}),
            tag = null
        )
        return GetUserContestInvitesInteractor(repository)
    }
}
