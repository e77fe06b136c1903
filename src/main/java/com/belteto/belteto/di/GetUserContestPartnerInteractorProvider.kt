/*
 * Creates a GetUserContestPartnerInteractor on each invoke, wiring in the SpecialEventRepository
 * that Kodein resolves without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestPartnerInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object GetUserContestPartnerInteractorProvider : (NoArgBindingKodein<*>) -> GetUserContestPartnerInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetUserContestPartnerInteractor {
        // The object expression subclassing TypeReference keeps the type argument, which erasure
        // would otherwise drop, so the container looks up SpecialEventRepository itself.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<SpecialEventRepository>() {}),
            tag = null
        )
        return GetUserContestPartnerInteractor(repository)
    }
}
