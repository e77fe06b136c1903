/*
 * Submits a user's vote on a story poll by pulling the user id, the story object and the chosen
 * option from the params, then returning the repository's submitVote Completable.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class SubmitVoteInteractor(private val repository: StoryRepository) : BaseCompletableInteractor<InteractorParams>() {
    /**
     * The option is read with -1 as the fallback handed to getInt, and that value is forwarded as
     * is.
     */
    override fun buildUseCaseCompletable(params: InteractorParams): Completable = repository.submitVote(
        params.getString("user.id"),
        params.getObject("story.object") as FeedStoryModel?,
        params.getInt("voting.option", -1)
    )
}
