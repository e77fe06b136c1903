/*
 * Edits a story's characters by reading a user id, story id, character list and writer list from
 * the params and passing them to StoryRepository.editStoryCharacters as a Completable.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class EditStoryCharactersInteractor(private val repository: StoryRepository) : BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val userId = params.getString("user.id")
        val storyId = params.getString("story.id")
        val characters = params.getObject<Any>("story.characters") as List<String>
        val writers = params.getObject<Any>("story.writers") as List<String>
        // The repository takes user id, writers, story id, then characters, which differs from the
        // order they are read above.
        return repository.editStoryCharacters(userId, writers, storyId, characters)
    }
}
