/*
 * Reads a story id and a list of writer ids from the params and calls
 * StoryRepository.copyStoryToUsersWriting with the writers first and the story id second,
 * returning its Completable.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class AddWritingStoryToWritersInteractor(private val repository: StoryRepository) : BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        // The cast checks only the List class; element types are erased.
        val writers = params.getObject<Any>("story.writers") as List<String>
        return repository.copyStoryToUsersWriting(writers, storyId)
    }
}
