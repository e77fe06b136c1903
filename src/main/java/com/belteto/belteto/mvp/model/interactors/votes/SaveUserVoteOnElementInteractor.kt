/*
 * Reads an element id under "element.id" and an integer voting option under "voting.option", then
 * passes both to VotesRepository.saveUserVoteOnElement, whose Maybe<Int> result is returned
 * unchanged as the use case.
 */
package com.belteto.belteto.mvp.model.interactors.votes

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class SaveUserVoteOnElementInteractor(private val repository: VotesRepository) : BaseMaybeInteractor<Int, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Int> {
        val elementId = params.getString("element.id")
        val votingOption = params.getInt("voting.option")
        return repository.saveUserVoteOnElement(elementId, votingOption)
    }
}
