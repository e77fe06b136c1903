/*
 * Reads a story id under "story.id" and calls WriteStoryRepository.setUserStoppedWriting with it,
 * returning the Completable; no user id is read from the params here.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class SetUserAsNotWritingInteractor(private val repository: WriteStoryRepository) : BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        return repository.setUserStoppedWriting(storyId)
    }
}
