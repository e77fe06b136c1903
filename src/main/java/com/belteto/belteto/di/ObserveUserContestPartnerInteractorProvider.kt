/*
 * Creates an ObserveUserContestPartnerInteractor on each invoke by resolving the untagged
 * SpecialEventRepository from Kodein and handing it to the constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.event.ObserveUserContestPartnerInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object ObserveUserContestPartnerInteractorProvider : (NoArgBindingKodein<*>) -> ObserveUserContestPartnerInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): ObserveUserContestPartnerInteractor {
        // The TypeReference subclass fixes SpecialEventRepository as the exact lookup type, and
        // tag = null means a tagged binding of it is never chosen.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<SpecialEventRepository>() {}),
            tag = null
        )
        return ObserveUserContestPartnerInteractor(repository)
    }
}
