/*
 * Turns the strings stored under "story.id" and "story.order" into the repository's
 * updateStoryOrder Completable. Both are passed on as strings, with no parsing or checking here.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class UpdateStoryOrderInteractor(private val repository: WriteStoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val storyId = params.getString("story.id")
        val storyOrder = params.getString("story.order")
        return repository.updateStoryOrder(storyId, storyOrder)
    }
}
