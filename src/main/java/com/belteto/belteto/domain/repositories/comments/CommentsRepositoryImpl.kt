/*
 * Reads story comments, their replies, comment counts and comment-ban flags from the Firebase
 * Realtime Database under comments/{storyId}, and exposes them as RxJava streams. Each public
 * method first checks its id arguments and returns an error stream for any blank one. Otherwise it
 * builds a reference or query, then either reads it once (Maybe/Observable) or keeps listening
 * (Flowable). Most reads then attach each author's picture, read from users/{userId}/userimage
 * through the two private helpers at the bottom. The class keeps no state of its own beyond the
 * two injected Firebase handles.
 */
package com.belteto.belteto.domain.repositories.comments

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.belteto.belteto.common.COMMENTS_PAGE_LIMIT
import com.belteto.belteto.domain.models.comment.BaseCommentModel
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

/**
 * Implements CommentsRepository and takes its dependencies from the global Kodein container, so no
 * constructor arguments are needed.
 */
class CommentsRepositoryImpl : CommentsRepository, KodeinGlobalAware {

    /**
     * Resolved lazily from Kodein on first use; only isUserAllowedToComment reads it, to get the
     * current user's uid.
     */
    private val firebaseAuth: FirebaseAuth by instance()
    /**
     * Root reference that every query in this class starts from.
     */
    private val databaseReference: DatabaseReference by instance()

    /**
     * Emits again whenever comments/{storyId}/commentsCount changes, so the stream stays open
     * until it is disposed.
     */
    override fun observeCommentsCount(storyId: String): Flowable<Pair<String, Long>> {

        return if (storyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe the comments count of a story, but no story id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("commentsCount")

            RxFirebaseDatabase.observeValueEvent(databaseRef) {
                // A missing or non-Long value counts as 0. The story id is paired with the count
                // so a subscriber watching several stories can tell them apart.
                Pair(storyId, it.value as? Long ?: 0)
            }
        }
    }

    /**
     * Pages backwards through a story's comments in key order. With no lastObservedKey it returns
     * the newest COMMENTS_PAGE_LIMIT comments; otherwise it returns the page just older than that
     * key.
     */
    override fun getCommentsOnStory(
        storyId: String,
        lastObservedKey: String?
    ): Observable<ArrayList<BaseCommentModel>> {

        return if (storyId.isBlank()) Observable.error(IllegalStateException("Attempted to observe the comments of a story, but no story id was received as parameter."))
        else {
            // Both queries order by key, and limitToLast keeps the highest keys, so each page is
            // the tail of whatever range is allowed.
            val databaseRef = if (lastObservedKey.isNullOrBlank()) {
                databaseReference
                    .child("comments")
                    .child(storyId)
                    .child("comments")
                    .orderByKey()
                    .limitToLast(COMMENTS_PAGE_LIMIT)
            } else {
                // endAt is inclusive, so the boundary key itself comes back as the highest key.
                // One extra item is requested to make up for it: with a limit of 10, up to 11
                // children ending at lastObservedKey are read, and the boundary one is dropped
                // below.
                databaseReference
                    .child("comments")
                    .child(storyId)
                    .child("comments")
                    .orderByKey()
                    .endAt(lastObservedKey)
                    .limitToLast(COMMENTS_PAGE_LIMIT + 1)
            }

            // Defer postpones the single read until subscription, so each subscriber triggers a
            // fresh fetch.
            Maybe.defer {
                RxFirebaseDatabase.observeSingleValueEvent(databaseRef) {
                    ArrayList<BaseCommentModel>().also { comments ->

                        it.children.forEach {
                            // Children that fail to map to CommentModel are skipped. The database
                            // key becomes the comment id, because it is not part of the stored
                            // value.
                            it.getValue(CommentModel::class.java)?.also { comment ->
                                comment.commentId = it.key.toString()
                                comments.add(comment)
                            }
                        }

                        // Remove the comment that was already observed in a previous query
                        if (!lastObservedKey.isNullOrBlank() && comments.size > 0) {
                            // Key order is ascending, so the last element is the one at
                            // lastObservedKey that ended the previous page.
                            comments.removeAt(comments.lastIndex)
                        }
                    }
                }
            }.toObservable().concatMap {
                // The picture lookup is skipped for an empty page. getAuthorsProfilePicture sizes
                // its buffer from the list, and RxJava rejects a buffer size of 0.
                if (it.isNotEmpty()) getAuthorsProfilePicture(it).map { authors ->
                    for (comment in it) {
                        // Authors with no picture entry get an empty string rather than null.
                        comment.userProfilePicture = authors[comment.userId] ?: ""
                    }
                    it
                } else Observable.just(it)
            }
        }
    }

    /**
     * Reads every reply of one comment at once, with no paging, from
     * comments/{storyId}/replies/{commentId}.
     */
    override fun getRepliesOnComment(
        storyId: String,
        commentId: String
    ): Observable<ArrayList<BaseCommentModel>> {

        return if (storyId.isBlank()) Observable.error(
            IllegalStateException("Attempted to observe the comments of a story, but no story id was received as parameter.")
        ) else if (commentId.isBlank()) Observable.error(
            IllegalStateException("Attempted to observe the comments replies of a story, but no comment id was received as parameter.")
        ) else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("replies")
                .child(commentId)
                .orderByKey()

            Maybe.defer {
                RxFirebaseDatabase.observeSingleValueEvent(databaseRef) {
                    ArrayList<BaseCommentModel>().also { replies ->
                        it.children.forEach {
                            // Each reply is given the parent comment id from the argument and its
                            // own id from its key.
                            it.getValue(CommentReplyModel::class.java)?.also { reply ->
                                reply.commentId = commentId
                                reply.replyId = it.key.toString()
                                replies.add(reply)
                            }
                        }
                    }
                }
            }.toObservable().concatMap {
                // Same picture enrichment as for comments, and again only for a non-empty list.
                if (it.isNotEmpty()) getAuthorsProfilePicture(it).map { authors ->
                    for (reply in it) {
                        reply.userProfilePicture = authors[reply.userId] ?: ""
                    }
                    it
                } else Observable.just(it)
            }
        }
    }

    /**
     * One-shot read of a single comment plus its author's picture.
     */
    override fun getSingleComment(storyId: String, commentId: String): Maybe<CommentModel> {

        return if (storyId.isBlank()) Maybe.error(
            IllegalStateException("Attempted to observe a comment of a story, but no story id was received as parameter.")
        ) else if (commentId.isBlank()) Maybe.error(IllegalStateException("Attempted to observe a comment of a story, but no comment id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("comments")
                .child(commentId)

            RxFirebaseDatabase.observeSingleValueEvent(databaseRef) {

                // If the value cannot be mapped, a default CommentModel is returned so the chain
                // still goes on to the picture lookup.
                it.getValue(CommentModel::class.java)?.also { comment ->
                    comment.commentId = it.key.toString()
                } ?: CommentModel()

            }.flatMap { comment ->
                getSingleAuthorProfilePicture(comment).map { profilePicture ->
                    comment.userProfilePicture = profilePicture
                    comment
                }
            }
        }
    }

    /**
     * Live version of getSingleComment. It emits on every change to the comment and does not fetch
     * the author's picture.
     */
    override fun observeSingleComment(
        storyId: String,
        commentId: String
    ): Flowable<CommentModel> {

        return if (storyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe a comment of a story, but no story id was received as parameter."))
        else if (commentId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe a comment of a story, but no comment id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("comments")
                .child(commentId)

            RxFirebaseDatabase.observeValueEvent(databaseRef) {

                it.getValue(CommentModel::class.java)?.also { comment ->
                    comment.commentId = it.key.toString()
                } ?: CommentModel()

            }
        }
    }

    /**
     * Listens to a single reply. Unlike getSingleComment, the ids come from the arguments and not
     * from the snapshot key.
     */
    override fun observeSingleReply(
        storyId: String,
        commentId: String,
        replyId: String
    ): Flowable<CommentReplyModel> {

        return if (storyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe a reply of a comment, but no story id was received as parameter."))
        else if (commentId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe a reply of a comment, but no comment id was received as parameter."))
        else if (replyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe a comment of a story, but no comment id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("replies")
                .child(commentId)
                .child(replyId)

            RxFirebaseDatabase.observeValueEvent(databaseRef) {

                it.getValue(CommentReplyModel::class.java)?.also { reply ->
                    reply.commentId = commentId
                    reply.replyId = replyId
                } ?: CommentReplyModel()

            }
        }
    }

    /**
     * Listens to the comment with the highest key, limitToLast(1) in key order, and emits it each
     * time that last position changes.
     */
    override fun observeForNewCommentsOnStory(storyId: String): Flowable<CommentModel> {

        return if (storyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe the comments of a story, but no story id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("comments")
                .orderByKey()
                .limitToLast(1)

            // When the story has no comments, a default CommentModel is emitted instead of
            // nothing.
            RxFirebaseDatabase.observeValueEvent(databaseRef) {

                if (it.exists()) {
                    it.children.first().getValue(CommentModel::class.java)
                        ?.also { comment ->
                            comment.commentId = it.children.first().key.toString()
                        } ?: CommentModel()

                } else CommentModel()

            }.flatMapMaybe { comment ->
                if (comment.commentId.isNotBlank()) getSingleAuthorProfilePicture(comment).map { profilePicture ->
                    comment.userProfilePicture = profilePicture
                    comment
                }
                else Maybe.just(comment)
            }
        }
    }

    /**
     * Streams child-level events for a comment's replies. A child-event listener also reports
     * existing children as ADDED on first attach, so the stream starts with the current replies
     * and then follows changes.
     */
    override fun observeForRepliesChanges(
        storyId: String,
        commentId: String
    ): Flowable<RxFirebaseChildEvent<CommentReplyModel>> {

        return if (storyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe the comments replies of a story, but no story id was received as parameter."))
        else if (commentId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe the comments replies of a story, but no comment id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("replies")
                .child(commentId)

            RxFirebaseDatabase.observeChildEvent(
                databaseRef,
                {
                    val key = it.key
                    when (it.eventType) {
                        // Only added replies are mapped from the snapshot and given their ids.
                        RxFirebaseChildEvent.EventType.ADDED -> {

                            val reply = it.value.getValue(CommentReplyModel::class.java)?.also {
                                it.replyId = key
                                it.commentId = commentId
                            } ?: CommentReplyModel()
                            RxFirebaseChildEvent(key, reply, it.previousChildName, it.eventType)

                        }
                        // Removed, changed and moved events carry an empty CommentReplyModel.
                        // Subscribers must use the event key and previousChildName to find the
                        // affected reply.
                        RxFirebaseChildEvent.EventType.REMOVED -> {
                            val reply = CommentReplyModel()
                            RxFirebaseChildEvent(key, reply, it.previousChildName, it.eventType)
                        }
                        RxFirebaseChildEvent.EventType.CHANGED,
                        RxFirebaseChildEvent.EventType.MOVED -> {
                            val reply = CommentReplyModel()
                            RxFirebaseChildEvent(key, reply, it.previousChildName, it.eventType)
                        }
                    }
                },
                BackpressureStrategy.BUFFER
            ).flatMapMaybe { result ->
                if (result.eventType == RxFirebaseChildEvent.EventType.ADDED) {
                    // Only ADDED events wait for the author's picture; other event types pass
                    // straight through.
                    getSingleAuthorProfilePicture(result.value).map {
                        result.value.userProfilePicture = it
                        result
                    }
                } else {
                    Maybe.just(result)
                }
            }
        }
    }

    /**
     * Listens to the reply with the highest key under a comment and emits it, with the author's
     * picture, each time that last position changes.
     */
    override fun observeForNewCommentReplies(
        storyId: String, commentId: String
    ): Flowable<CommentReplyModel> {

        return if (storyId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe the comments replies of a story, but no story id was received as parameter."))
        else if (commentId.isBlank()) Flowable.error(IllegalStateException("Attempted to observe the comments replies of a story, but no comment id was received as parameter."))
        else {
            val databaseRef = databaseReference
                .child("comments")
                .child(storyId)
                .child("replies")
                .child(commentId)
                .orderByKey()
                .limitToLast(1)

            RxFirebaseDatabase.observeValueEvent(databaseRef) {

                if (it.exists()) {
                    it.children.first().getValue(CommentReplyModel::class.java)?.also { reply ->
                        reply.commentId = commentId
                        reply.replyId = it.children.first().key.toString()
                    }
                } else CommentReplyModel()

            }.flatMapMaybe { reply ->
                getSingleAuthorProfilePicture(reply).map { profilePicture ->
                    reply.userProfilePicture = profilePicture
                    reply
                }
            }
        }
    }

    /**
     * Reads comments/{storyId}/bannedUsers/{uid} for the signed-in user.
     */
    override fun isUserAllowedToComment(storyId: String): Maybe<Boolean> {

        return if (storyId.isBlank()) Maybe.error(IllegalStateException("Attempted to know if the current user is allowed to comment on a story, but no story id was received as parameter."))
        else {
            // Without a signed-in user there is no uid to check, so an error is returned instead
            // of a query.
            firebaseAuth.currentUser?.uid?.let {

                val databaseRef = databaseReference
                    .child("comments")
                    .child(storyId)
                    .child("bannedUsers")
                    .child(it)

                Maybe.defer {
                    RxFirebaseDatabase.observeSingleValueEvent(databaseRef) {

                        // Only a stored boolean true denies commenting; any other stored value
                        // means the user is allowed.
                        it.value != true
                    }
                }
            } ?: Maybe.error(
                IllegalStateException(
                    "Attempted to know if the current user is allowed to comment on a story, but no user is logged into Firebase."
                )
            )
        }
    }

    // =============================================================================================
    // Private area
    // =============================================================================================

    private fun getAuthorsProfilePicture(comments: ArrayList<BaseCommentModel>): Observable<Map<String, String>> {

        // Makes one database read per distinct author, not per comment, and combines the results
        // into a single userId-to-picture map.
        return Observable.defer {

            // Comments grouped by author; its size is the number of distinct authors to buffer
            val usersSet = HashMap<String, ArrayList<BaseCommentModel>>().apply {
                for (comment in comments) {
                    getOrPut(comment.userId) { arrayListOf() }.add(comment)
                }
            }

            // groupBy produces one group per userId. For example, five comments by two authors
            // give two groups and two reads.
            Observable.fromIterable(comments)
                .groupBy { it.userId }
                .flatMapMaybe {

                    // Group keys come from userId; a null key fails the whole stream, because the
                    // database path cannot be built without it.
                    val authorId = it.key ?: throw IllegalStateException("error at getAuthorsProfilePicture. AuthorId is null.")

                    val databaseRef = databaseReference
                        .child("users")
                        .child(authorId)
                        .child("userimage")

                    RxFirebaseDatabase.observeSingleValueEvent(databaseRef) { snap ->
                        Pair(authorId, snap.value as? String ?: "")
                    }

                }.buffer(usersSet.size).map {

                    // Turns the collected pairs into a lookup map. If an author appears twice, the
                    // later put wins.
                    HashMap<String, String>().apply {
                        for (userProfilePicture in it) {
                            put(userProfilePicture.first, userProfilePicture.second)
                        }
                    }
                }
        }
    }

    /**
     * Reads one author's picture. The reference is built inside defer, so comment.userId is read
     * at subscription time.
     */
    private fun getSingleAuthorProfilePicture(comment: BaseCommentModel): Maybe<String> {

        return Maybe.defer {

            val databaseRef = databaseReference
                .child("users")
                .child(comment.userId)
                .child("userimage")

            RxFirebaseDatabase.observeSingleValueEvent(databaseRef) {
                // A missing or non-string picture becomes an empty string, matching the fallback
                // used for whole lists.
                it.value as? String ?: ""
            }
        }
    }
}
