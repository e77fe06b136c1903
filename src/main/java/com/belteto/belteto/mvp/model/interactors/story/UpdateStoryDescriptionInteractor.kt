/*
 * Updates a story's description through the repository. It passes the story object, the writer id
 * list and the acting user's id along with the new text, and completes when the repository does.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class UpdateStoryDescriptionInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        // Story and writers come from untyped param slots; absent entries become null and are
        // passed on as null, leaving any check to the repository.
        val story = params.getObject("story.object") as FeedStoryModel?
        val description = params.getString("story.description")
        val userId = params.getString("user.id")
        val writers = params.getObject("story.writers") as List<String>?

        return repository.updateStoryDescription(story, writers, userId, description)
    }
}
