/*
 * Implements Kodein's no-argument binding function for GetUserVoteOnElementInteractor, fetching
 * the VotesRepository and building a new interactor around it per call.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.votes.GetUserVoteOnElementInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetUserVoteOnElementInteractorBinding : (NoArgBindingKodein<*>) -> GetUserVoteOnElementInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): GetUserVoteOnElementInteractor {
        // An anonymous TypeReference subclass lets TT see VotesRepository at runtime, and the null
        // tag picks the untagged binding.
        val repository = binding.dkodein.Instance(TT(object : TypeReference<VotesRepository>() {}), null)
        return  GetUserVoteOnElementInteractor(repository)
    }
}
