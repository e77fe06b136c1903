/*
 * Deletes one section from a story by reading the story id under "story.id" and the section id
 * under "story.section.id" and passing both to WriteStoryRepository.deleteStorySection, returning
 * its Completable.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class DeleteStorySectionInteractor(private val repository: WriteStoryRepository) : BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        val sectionId = params.getString("story.section.id")
        return repository.deleteStorySection(storyId, sectionId)
    }
}
