/*
 * Moves a story out of a user's feed by passing the "user.id" and "story.id" params to the
 * repository's moveStoryFromUserFeedToReaded, returning its Completable unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class MoveStoryToReadedInteractor(private val storyRepository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable =
        storyRepository.moveStoryFromUserFeedToReaded(
            params.getString("user.id"),
            params.getString("story.id")
        )
}
