/*
 * Fetches one story by the "story.id" param as a Maybe, returning the repository's getStory result
 * unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetSingleStoryInteractor(private val repository: StoryRepository) :
    BaseMaybeInteractor<FeedStoryModel, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FeedStoryModel> =
        repository.getStory(params.getString("story.id"))
}
