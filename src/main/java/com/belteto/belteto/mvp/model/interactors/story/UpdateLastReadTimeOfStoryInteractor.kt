/*
 * Asks the repository to update the last-read time of a story for a user, using the ids under
 * "user.id" and "story.id"; callers get only completion or an error.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class UpdateLastReadTimeOfStoryInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val userId = params.getString("user.id")
        val storyId = params.getString("story.id")
        return repository.updateLastReadTimeOfStory(userId, storyId)
    }
}
