/*
 * Reads the user id, story id, revealed line count and progress from params and saves them in one
 * repository call, completing when that write completes.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class SaveUserStoryProgressInteractor(private val storyRepository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val userId = params.getString("user.id")
        val storyId = params.getString("story.id")
        val lines = params.getInt("lines.revealed")
        // A missing or null progress entry becomes 0.0. Any other non-Double value fails the cast
        // when the Completable is built.
        val progress = params.getObject("story.progress") as Double? ?: 0.0

        return storyRepository.saveUserStoryProgress(userId, storyId, lines, progress)
    }
}
