/*
 * Streams comments newly added to a story by reading the story id from the params and subscribing
 * to the repository's observeForNewCommentsOnStory.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveForNewCommentsInteractor(private val repository: CommentsRepository) :
        BaseFlowableInteractor<CommentModel, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<CommentModel> {

        val storyId = params.getString(STORY_ID)

        // skip(1) discards the repository's first emission, whatever it holds, and comments with
        // blank text are then dropped, so emissions A, B and C yield only B and C, less any with
        // blank text.
        return repository.observeForNewCommentsOnStory(storyId).skip(1).filter { it.text.isNotBlankOrEmpty() }
    }


    companion object {
        const val STORY_ID = "story.id"
    }
}
