/*
 * Creates an ObserveActiveContestInteractor for Kodein by resolving SpecialEventRepository and
 * passing it to the constructor on every invoke.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.event.ObserveActiveContestInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object ObserveActiveContestInteractorProvider : (NoArgBindingKodein<*>) -> ObserveActiveContestInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): ObserveActiveContestInteractor {
        // The container looks up the untagged SpecialEventRepository binding; the interactor
        // receives whatever instance that binding's scope yields.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<SpecialEventRepository>() {}),
            tag = null
        )
        return ObserveActiveContestInteractor(repository)
    }
}
