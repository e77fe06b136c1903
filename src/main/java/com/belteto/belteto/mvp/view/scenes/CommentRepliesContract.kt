/*
 * Declares a Mosby MVP contract for a reply thread under one comment: loading the thread and its
 * replies, posting, deleting, voting, reporting, banning and mention suggestions. Several
 * presenter methods return values directly, while the rest report back through the view's
 * callbacks. Realtime observation of the thread and of votes is opened and closed through separate
 * start and stop calls.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.mvp.presenter.models.UserSuggestibleModel

interface CommentRepliesContract{

    interface Presenter{
        fun getOriginalThreadData(itemId: String, commentId: String, isForumPost: Boolean)
        fun getCommentReplies(itemId: String, commentId: String)
        fun postReply(itemId: String, commentId: String, replyMessage: String)
        fun deleteReply(itemId: String, commentId: String, onReplyId: String)
        /**
         * Both vote helpers return synchronously; the original comment arrives as a whole model
         * while a reply is named only by id, so any per-reply state has to come from the presenter
         * itself.
         */
        fun getNewVoteForOriginalComment(originalComment: CommentModel, selectedVote: Int): Int
        fun getNewVoteForReply(replyId: String, selectedVote: Int): Int
        fun getStoryWriters(itemId: String, usernames: List<String>)
        fun isUserAnonymous(): Boolean
        fun isUserAllowedToDelete(replyAuthorId: String, itemAuthorId: String): Boolean
        fun startRealtimeObservation(storyId: String, commentId: String)
        fun reportComment(storyId: String, commentId: String)
        fun reportReply(storyId: String, commentId: String, replyId: String)
        /**
         * This stop call takes no ids, so it cannot say which observation to end; that tracking
         * stays inside the presenter.
         */
        fun stopRealtimeObservation()
        fun startObservingOriginalCommentVotes(commentId: String)
        fun stopObservingOriginalCommentVotes()
        /**
         * Reply vote observation is started and stopped per replyId, unlike the original
         * comment's, whose stop takes no argument.
         */
        fun startObservingReplyForVotes(replyId: String)
        fun stopObservingReplyForVotes(replyId: String)
        fun getMentionSuggestions(query: String, storyObject: BaseFeedElement, originalComment: CommentModel): List<UserSuggestibleModel>
        /**
         * The argument order differs from the same-named method in CommentsContract, which takes
         * storyId first and bannedUserId second.
         */
        fun banUserFromCommenting(bannedUserId: String, userId: String)
        fun voteForOriginalComment(storyId: String, comment: CommentModel, vote: Int, isForumThread: Boolean)
        fun voteForReply(storyId: String, commentId: String, vote: Int, isForumThread: Boolean)
    }

    interface View: MvpView{
        fun onOriginalThreadReady(story: BaseFeedElement, originalComment: CommentModel)
        fun onRepliesLoaded(replies: List<CommentReplyModel>)
        /**
         * The add, delete and update callbacks all deliver the whole reply list rather than only
         * the changed reply.
         */
        fun onNewReplyAdded(replies: List<CommentReplyModel>)
        fun onOriginalCommentVoteReceived(votes: Long)
        fun onReplyDeleted(replies: List<CommentReplyModel>)
        fun onReplyUpdated(replies: List<CommentReplyModel>)
        fun onError(message: String, goBackWhenPopped: Boolean = false)
        fun onUserBanned()
    }
}
