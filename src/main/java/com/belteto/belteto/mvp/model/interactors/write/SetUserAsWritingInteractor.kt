/*
 * Builds the Completable that marks a story as being written. The story id stored under "story.id"
 * goes straight to WriteStoryRepository.setUserIsWriting, which does all the work.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class SetUserAsWritingInteractor(private val repository: WriteStoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        return repository.setUserIsWriting(storyId)
    }
}
