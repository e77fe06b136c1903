/*
 * Gives Kodein a function that resolves VotesRepository and constructs a fresh
 * ObserveElementVotesInteractor from it each time the binding is invoked.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.votes.ObserveElementVotesInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object ObserveElementVotesInteractorBinding : (NoArgBindingKodein<*>) -> ObserveElementVotesInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>):ObserveElementVotesInteractor {
        // Resolution uses the runtime type captured by the anonymous TypeReference and no tag, so
        // it needs an untagged VotesRepository binding.
        val repository  = binding.dkodein.Instance(TT(object : TypeReference<VotesRepository>() {}), null)
        return  ObserveElementVotesInteractor(repository)
    }
}
