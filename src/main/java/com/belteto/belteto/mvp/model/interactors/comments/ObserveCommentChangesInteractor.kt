/*
 * Streams updates for a single comment. The story id and comment id are read from the params and
 * passed to the repository's observeSingleComment, whose Flowable is returned as is, with no
 * filtering or scheduler change.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveCommentChangesInteractor(private val repository: CommentsRepository) :
        BaseFlowableInteractor<CommentModel, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<CommentModel> {

        val storyId = params.getString(STORY_ID)
        val commentId = params.getString(COMMENT_ID)

        return repository.observeSingleComment(storyId, commentId)
    }


    /**
     * These are the keys under which the caller stores the two ids in InteractorParams.
     */
    companion object {
        const val STORY_ID = "story.id"
        const val COMMENT_ID = "comment.id"
    }
}
