/*
 * Checks, as a Maybe of Boolean, whether a user has seen a story's video; the user id and story
 * from the params go to the story repository unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class HasUserSeenVideoInteractor(private val repository: StoryRepository) : BaseMaybeInteractor<Boolean, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        val userId = params.getString("user.id")
        // A null or non-FeedStoryModel value under "story.object" makes this cast throw.
        val story = params.getObject<Any>("story.object") as FeedStoryModel
        return repository.hasUserSeenVideo(userId, story)
    }
}
