/*
 * Reads a story id, a user id and a writers list from the interactor params and returns the story
 * repository's Completable that updates that story's writers.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class UpdateStoryWritersInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        val userId = params.getString("user.id")
        // The cast is to a nullable list, so an absent entry arrives as null; only the list itself
        // is checked at runtime, not the type of its elements.
        val writers = params.getObject("story.writers") as List<String>?
        return repository.updateStoryWriters(storyId, userId, writers)
    }

}
