/*
 * Gets the series order for one story as a Maybe of a Long-to-String map, passing the story taken
 * from the params to the story repository.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetSeriesOrderInteractor(private val repository: StoryRepository) : BaseMaybeInteractor<Map<Long, String>, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Map<Long, String>> {
        // A null or non-FeedStoryModel value under "story.object" makes this cast throw.
        val story = params.getObject<Any>("story.object") as FeedStoryModel
        return repository.getSeriesOrder(story)
    }
}
