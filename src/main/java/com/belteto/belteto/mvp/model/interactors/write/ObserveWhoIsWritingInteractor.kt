/*
 * Reads a story id under "story.id" and returns WriteStoryRepository.observeWhoIsWriting for that
 * story, a Flowable of RxFirebaseChildEvent<String> items passed through to subscribers exactly as
 * the repository emits them.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import durdinapps.rxfirebase2.RxFirebaseChildEvent

import io.reactivex.Flowable

class ObserveWhoIsWritingInteractor(private val repository: WriteStoryRepository) : BaseFlowableInteractor<RxFirebaseChildEvent<String>, InteractorParams>() {
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<RxFirebaseChildEvent<String>> {
        val storyId = params.getString("story.id")
        return repository.observeWhoIsWriting(storyId)
    }
}
