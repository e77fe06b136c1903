/*
 * Exposes the repository's comment count stream for one story. The story id is read from the
 * params and passed to observeCommentsCount, and its Flowable of String and Long pairs is returned
 * unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveCommentsCountInteractor(private val repository: CommentsRepository) :
        BaseFlowableInteractor<Pair<String, Long>, InteractorParams>() {


    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Pair<String, Long>> {

        val storyId = params.getString(STORY_ID)

        return repository.observeCommentsCount(storyId)
    }

    companion object {
        const val STORY_ID = "story.id"

    }
}
