/*
 * Loads a draft story by reading the story id under "story.id" and returning
 * WriteStoryRepository.getDraft for it, so the use case is a Maybe that may emit one
 * FeedStoryModel.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetDraftStoryInteractor(private val repository: WriteStoryRepository) : BaseMaybeInteractor<FeedStoryModel, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FeedStoryModel> {
        val storyId = params.getString("story.id")
        return repository.getDraft(storyId)
    }
}
