/*
 * Fetches a single comment as a Maybe by passing the story and comment ids from the params to the
 * comments repository.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetCommentInteractor(private val repository: CommentsRepository):
        BaseMaybeInteractor<CommentModel, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<CommentModel> {
        // A missing id key arrives as an empty string instead of failing here.
        val storyId = params.getString("story.id")
        val commentId = params.getString("comment.id")

        return repository.getSingleComment(storyId, commentId)
    }
}
