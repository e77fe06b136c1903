/*
 * Reads the element id from the params under "element.id" and returns
 * VotesRepository.observeElementVotes for it, so subscribers receive a Flowable of Long vote
 * values for that element as the repository emits them.
 */
package com.belteto.belteto.mvp.model.interactors.votes

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Flowable

class ObserveElementVotesInteractor(private val repository: VotesRepository) : BaseFlowableInteractor<Long, InteractorParams>() {
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Long> {
        val elementId = params.getString("element.id")
        return repository.observeElementVotes(elementId)
    }
}
