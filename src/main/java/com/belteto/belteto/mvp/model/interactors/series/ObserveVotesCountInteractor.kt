/*
 * Exposes a live stream of a story's poll vote count by reading the FeedStoryModel under
 * "story.object" from the params and passing it straight to the repository's
 * observeStoryPollVotesCount.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveVotesCountInteractor(private val repository: StoryRepository) :
    BaseFlowableInteractor<Int, InteractorParams>() {
    /**
     * A null object passes through the nullable cast to the repository, while a value of another
     * type throws ClassCastException.
     */
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Int> = repository.observeStoryPollVotesCount(
        params.getObject("story.object") as FeedStoryModel?
    )
}
