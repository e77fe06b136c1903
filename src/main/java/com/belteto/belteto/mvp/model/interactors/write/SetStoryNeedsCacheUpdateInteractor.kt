/*
 * Takes a FeedStoryModel from the params under "story.object" and passes it to
 * WriteStoryRepository.setStoryNeedsCacheUpdate, returning its Completable.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class SetStoryNeedsCacheUpdateInteractor(private val repository: WriteStoryRepository) : BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        // A value of another type under this key makes the cast throw ClassCastException.
        val story = params.getObject<Any>("story.object") as FeedStoryModel
        return repository.setStoryNeedsCacheUpdate(story)
    }
}
