/*
 * Adds a section to a story: the story id, a StorySectionModel and a position are read from the
 * params and handed to WriteStoryRepository.addStorySection as a Completable.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class AddStorySectionInteractor(private val repository: WriteStoryRepository) : BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        // A value of another type under this key makes the cast throw ClassCastException.
        val section = params.getObject<Any>("story.section.object") as StorySectionModel
        // -1 is the fallback handed to getInt and reaches the repository unchanged.
        val position = params.getInt("story.section.position", -1)
        return repository.addStorySection(storyId, position, section)
    }
}
