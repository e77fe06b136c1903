/*
 * Kodein no-argument factory that resolves the VotesRepository and builds a new
 * SaveUserVoteOnElementInteractor around it each time the function is invoked.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object SaveUserVoteOnElementInteractorBinding :(NoArgBindingKodein<*>) -> SaveUserVoteOnElementInteractor{
    override fun invoke(binding: NoArgBindingKodein<*>): SaveUserVoteOnElementInteractor {
        // The anonymous TypeReference lets TT capture VotesRepository at runtime, and the null tag
        // restricts resolution to the untagged binding.
        val repository = binding.dkodein.Instance(TT(object : TypeReference<VotesRepository>() {}), null)
        return  SaveUserVoteOnElementInteractor(repository)
    }
}
