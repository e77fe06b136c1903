/*
 * Reads the element id from the params under "element.id" and returns UserRepository's sibling
 * VotesRepository.getUserVoteOnElement stream, so subscribers receive this user's vote on that
 * element as a Flowable of Int values.
 */
package com.belteto.belteto.mvp.model.interactors.votes

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Flowable

class GetUserVoteOnElementInteractor(private val repository: VotesRepository) : BaseFlowableInteractor<Int, InteractorParams>() {
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Int> {
        val elementId = params.getString("element.id")
        return repository.getUserVoteOnElement(elementId)
    }
}
