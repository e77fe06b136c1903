/*
 * Builds the Completable that saves one StorySectionModel for a story. It pulls the story id and
 * the section object out of the params and passes both to updateStorySection.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class UpdateStorySectionInteractor(private val repository: WriteStoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        // The cast throws rather than yielding null when the entry is absent or holds another
        // type, so callers must store a StorySectionModel under this key.
        val section = params.getObject<Any>("story.section.object") as StorySectionModel
        return repository.updateStorySection(storyId, section)
    }
}
