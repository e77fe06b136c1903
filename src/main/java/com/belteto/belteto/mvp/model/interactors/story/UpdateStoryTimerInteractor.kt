/*
 * Changes a story's game timer by reading the story id, a GameTimer, the user id and the writer
 * ids from params. Unlike the title and description updates, it sends the story id rather than the
 * story object.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.GameTimer
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class UpdateStoryTimerInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        // A missing timer entry becomes null and is handed to the repository as is.
        val timer = params.getObject("story.timer") as GameTimer?
        val userId = params.getString("user.id")
        val writers = params.getObject("story.writers") as List<String>?

        return repository.updateStoryTimer(storyId, userId, writers, timer)
    }
}
