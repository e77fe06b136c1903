/*
 * Looks up a story's like count as a Maybe<Long>, keyed by the story id stored in the params under
 * PARAM_STORY_ID.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetStoryLikesInteractor(private val repository: StoryRepository) :
    BaseMaybeInteractor<Long, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Long> =
        repository.getStoryLikes(params.getString(PARAM_STORY_ID))

    companion object {
        // Callers put the story id under this key, which is the same "story.id" literal the other
        // story interactors read.
        val PARAM_STORY_ID = "story.id"
    }
}
