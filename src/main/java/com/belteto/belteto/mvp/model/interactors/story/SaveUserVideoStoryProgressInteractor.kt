/*
 * Saves a user's progress through a video story from the user id, story id and progress in params,
 * completing when the repository write completes.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class SaveUserVideoStoryProgressInteractor(private val storyRepository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val userId = params.getString("user.id")
        val storyId = params.getString("story.id")
        // Progress defaults to 0.0 when absent or null, so the repository is never handed a null
        // progress.
        val progress = params.getObject("story.progress") as Double? ?: 0.0

        return storyRepository.saveUserVideoStoryProgress(userId, storyId, progress)
    }
}
