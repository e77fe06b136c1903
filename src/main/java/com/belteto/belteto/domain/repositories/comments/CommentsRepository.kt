/*
 * Declares the contract for reading story comments and their replies. One-shot reads come back as
 * Maybe or list-emitting Observable, and live observation comes back as Flowable streams, so
 * callers pick a snapshot or continuous updates for the same comment.
 */
package com.belteto.belteto.domain.repositories.comments

import com.belteto.belteto.domain.models.comment.BaseCommentModel
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.ArrayList

interface CommentsRepository {

    /**
     * lastObservedKey defaults to null, so a first call can omit it.
     */
    fun getCommentsOnStory(storyId: String, lastObservedKey: String? = null): Observable<ArrayList<BaseCommentModel>>

    fun observeSingleComment(storyId: String, commentId: String): Flowable<CommentModel>

    fun getSingleComment(storyId: String, commentId: String): Maybe<CommentModel>


    fun getRepliesOnComment(storyId: String, commentId: String): Observable<ArrayList<BaseCommentModel>>

    fun observeSingleReply(storyId: String, commentId: String, replyId: String): Flowable<CommentReplyModel>


    fun observeForNewCommentsOnStory(storyId: String): Flowable<CommentModel>

    /**
     * Unlike observeForNewCommentReplies, this stream wraps each reply in an RxFirebaseChildEvent,
     * which also carries the kind of child change.
     */
    fun observeForRepliesChanges(storyId: String, commentId: String): Flowable<RxFirebaseChildEvent<CommentReplyModel>>

    fun observeForNewCommentReplies(storyId: String, commentId: String): Flowable<CommentReplyModel>


    fun observeCommentsCount(storyId: String): Flowable<Pair<String, Long>>


    fun isUserAllowedToComment(storyId: String): Maybe<Boolean>

}
