/*
 * Declares a Mosby MVP contract for a comment list on a story or forum thread: loading the item
 * and its comments, posting, deleting, voting, reporting, banning and mention suggestions. Vote
 * helpers, permission checks and the displayed-comments getter return directly, while loading and
 * mutations report through the view's callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.mvp.presenter.models.UserSuggestibleModel

interface CommentsContract {

    interface Presenter {
        fun getForumThreadFromId(forumThreadId: String)
        fun getStoryFromId(storyId: String)
        fun getStoryComments(storyId: String)
        fun resumeRealtimeObservation(storyId: String)
        fun postComment(storyId: String, message: String)
        fun deleteComment(storyId: String, commentId: String)
        fun getStoryWriters(storyId: String, usernames: List<String>)
        fun isUserAnonymous(): Boolean
        fun isUserAllowedToDelete(userId: String, storyAuthorId: String): Boolean
        /**
         * Starting needs both storyId and commentId, but stopping takes only commentId, so the
         * implementation must be able to find an observation by comment id alone.
         */
        fun startObservingCommentForChanges(storyId: String, commentId: String)
        fun stopObservingCommentForChanges(commentId: String)
        fun getMentionSuggestions(query: String, storyObject: BaseFeedElement): List<UserSuggestibleModel>
        fun reportComment(storyId: String, commentId: String)
        fun banUserFromCommenting(storyId: String, bannedUserId: String)
        fun voteForComment(storyId: String, commentId: String, vote: Int, isForumThread: Boolean)
        /**
         * clearIds defaults to true.
         */
        fun stopRealtimeObservation(clearIds: Boolean = true)
        fun voteForOriginalForumThread(forumThread: ForumThreadModel, vote: Int)
        fun observeOriginalForumThreadVotes(threadId: String)
        fun stopObservingOriginalForumThreadVotes()
        /**
         * This returns nothing, so its result can only reach the view through a callback such as
         * onOriginalForumThreadUserVoteReceived.
         */
        fun getOriginalForumThreadUserVote(threadId: String)
        /**
         * The forum thread helper is given both the current and the new vote, while
         * getNewVoteForComment gets a comment id and must look up the current vote itself.
         */
        fun getNewVoteForOriginalForumThread(currentVote: Int, newVote: Int): Int
        fun getNewVoteForComment(commentId: String, newVote: Int): Int
        /**
         * Hands back the list the presenter currently holds, so the view can read it without
         * waiting for a callback.
         */
        fun getCurrentlyDisplayedComments(): List<CommentModel>
    }

    interface View : MvpView {
        fun onStoryReady(story: BaseFeedElement)
        /**
         * wasLoadingMore defaults to false, so plain Kotlin calls are treated as a first load.
         */
        fun onCommentsLoaded(comments: List<CommentModel>, wasLoadingMore: Boolean = false)
        fun onCommentSent(commentId: String)
        /**
         * Updates and new comments both arrive as the full comment list rather than a single
         * changed item.
         */
        fun onCommentUpdated(comments: List<CommentModel>)
        fun onNewCommentAdded(comments: List<CommentModel>)
        fun onError(errorMessage: String)
        fun onUserBanned()
        fun onOriginalForumThreadVoteReceived(votes: Long)
        fun onOriginalForumThreadUserVoteReceived(vote: Int)
    }

}
