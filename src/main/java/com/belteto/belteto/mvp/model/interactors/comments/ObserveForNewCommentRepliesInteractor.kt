/*
 * Streams new replies to one comment of a story, taking the story id and comment id from the
 * params and passing them to the repository.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveForNewCommentRepliesInteractor(private val repository: CommentsRepository) :
        BaseFlowableInteractor<CommentReplyModel, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<CommentReplyModel> {

        val storyId = params.getString(STORY_ID)
        val commentId = params.getString(COMMENT_ID)

        // Replies whose text is blank or empty are dropped and the rest pass in order, so replies
        // with texts "hi", " " and "ok" yield only the first and the last.
        return repository.observeForNewCommentReplies(storyId, commentId).filter { it.text.isNotBlankOrEmpty() }
    }

    companion object {
        const val STORY_ID = "story.id"
        const val COMMENT_ID = "comment.id"
    }
}
