/*
 * Presenter for a comment's reply thread, driving the view through CommentRepliesContract. It
 * loads the parent story or forum post and the original comment, then fills in the comment
 * author's username and the user's vote. It keeps one in-memory list of displayed replies, which
 * the initial load, realtime child events, optimistic deletes and per-reply vote observers all
 * change; the view always gets a reversed copy. Votes go to ApiClient.voteForElement first and are
 * saved locally through an interactor only after that succeeds. Every subscription is kept by the
 * base presenter, some under string keys so they can be stopped one at a time; call
 * getCommentReplies before startRealtimeObservation, since the realtime skip count is read from
 * the list.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.DOWN_VOTE
import com.belteto.belteto.common.NEUTRAL_VOTE
import com.belteto.belteto.common.UP_VOTE
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.user.isModerator
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentInteractor
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentRepliesInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForRepliesChangesInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.votes.GetUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.votes.ObserveElementVotesInteractor
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetStoryWritersDataInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.presenter.models.UserSuggestibleModel
import com.belteto.belteto.mvp.view.scenes.CommentRepliesContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.banUser
import com.belteto.belteto.remote.deleteReply
import com.belteto.belteto.remote.getForum
import com.belteto.belteto.remote.getStory
import com.belteto.belteto.remote.postReply
import com.belteto.belteto.remote.reportComment
import com.belteto.belteto.remote.reportReply
import com.belteto.belteto.remote.voteForElement
import com.belteto.belteto.remote.models.ElementVoteRequestApiModel
import com.belteto.belteto.remote.models.ReplyRequestApiModel
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Interactors are resolved lazily through Kodein's instance() delegates, so they are looked up on
 * first use.
 */
class CommentRepliesPresenter : BaseMvpRxPresenter<CommentRepliesContract.View>(),
    CommentRepliesContract.Presenter {

    private val getCommentRepliesInteractor: GetCommentRepliesInteractor by instance()
    private val observeForRepliesChanges: ObserveForRepliesChangesInteractor by instance()
    private val observeElementVotesInteractor: ObserveElementVotesInteractor by instance()
    private val getUserVoteOnElementInteractor: GetUserVoteOnElementInteractor by instance()
    private val saveUserVoteOnElementInteractor: SaveUserVoteOnElementInteractor by instance()
    private val getCommentInteractor: GetCommentInteractor by instance()
    private val getUserUsernameInteractor: GetUserUsernameInteractor by instance()
    private val getStoryWritersDataInteractor: GetStoryWritersDataInteractor by instance()

    /**
     * Shared by the computation-thread filter in getCommentReplies and main-thread updates;
     * copy-on-write lets the filter iterate a snapshot while the list changes. Loaded replies are
     * prepended and realtime ones appended, so after reversal the most recently appended reply
     * comes first.
     */
    private val currentlyDisplayedReplies = CopyOnWriteArrayList<CommentReplyModel>()

    /**
     * Ids of replies whose vote stream is subscribed, added on subscribe and removed on cancel in
     * startObservingReplyForVotes.
     */
    private val currentObservedRepliesVotes = Collections.synchronizedList(mutableListOf<String>())

    /**
     * Filled once by getStoryWriters and read by getMentionSuggestions; once it is non-empty,
     * later fetches are skipped.
     */
    private val storyWriters = mutableListOf<DiscoverUserModel>()

    /**
     * The story or forum post whose replies were loaded last; deleteOriginalCommentVote acts on it.
     */
    private var currentItemId = ""

    /**
     * Forum posts are fetched separately, given the requested id, and mapped by
     * ForumThreadUnwrapper so both kinds reach the view as one element type.
     */
    override fun getOriginalThreadData(itemId: String, commentId: String, isForumPost: Boolean) {
        val getItemSingle =
            if (isForumPost)
                ApiClient
                    .getForum(itemId)
                    .map { forum -> forum.apply { id = itemId } }
                    .map(ForumThreadUnwrapper)
            else ApiClient.getStory(itemId)

        // Each step carries the element alongside the comment as a Pair. If the comment lookup
        // yields nothing, the chain completes without emitting and onOriginalThreadReady is never
        // called. Because the vote step is a Flowable flatMap, each value the vote source emits
        // sends the pair to the view again.
        val fullFlow =
            getItemSingle
                .flatMapMaybe { element ->
                    getCommentInteractor.build(InteractorParams.create().apply {
                        // The comment is looked up under "story.id" for forum posts as well.
                        putString("story.id", itemId)
                        putString("comment.id", commentId)
                    }).fromIoToMainThread().map { comment -> Pair(element, comment) }
                }
                .flatMap { (element, comment) ->
                    getUserUsernameInteractor.build(InteractorParams.create().apply {
                        // The username is written into the comment object itself rather than a
                        // copy.
                        putString("user.id", comment.userId)
                    }).fromIoToMainThread().map { (_, username) -> Pair(element, comment.apply { this.username = username }) }
                }
                .toFlowable()
                .flatMap { (element, comment) ->
                    getUserVoteOnElementInteractor.build(InteractorParams.create().apply {
                        // The user's vote is keyed by the comment id alone, not by the story.
                        putString("element.id", commentId)
                    }).fromIoToMainThread().map { userVote -> Pair(element, comment.apply { this.userVote = userVote }) }
                }

        val disposable = fullFlow.fromIoToMainThread()
            .doOnError {
                // Logging runs only when at least one Timber tree is planted.
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::getOriginalThreadData"
                )
                view.onError("There has been an error loading this thread", true)
            }
            .subscribe { (element, comment) ->
                view.onOriginalThreadReady(element, comment)
            }

        // The base presenter keeps the disposable, so detachView cancels the load if it is still
        // running.
        addDisposableToComposition(disposable)
    }

    override fun getStoryWriters(storyId: String, writers: List<String>) {
        // Example: writers [a, me] with current user "me" gives [a] and one request. If only the
        // current user is a writer, nothing is requested.
        if (storyWriters.isNotEmpty()) return
        val filteredWriters = writers.filter { it != globalCurrentUser?.uid }
        if (filteredWriters.isEmpty()) return
        val getStoryWritersRequest = getStoryWritersDataInteractor.build(
            InteractorParams.create().apply {
                putObject("story.writers.ids", filteredWriters)
            })
            .fromIoToMainThread()
        val disposable = getStoryWritersRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::getStoryWriters"
                )
            }
            .subscribe {
                // The result is a map; null users are dropped, so storyWriters holds only resolved
                // profiles.
                it.values.forEach { user ->
                    if (user != null) {
                        storyWriters.add(user)
                    }
                }
            }

        addDisposableToComposition(disposable)
    }

    override fun getCommentReplies(storyId: String, commentId: String) {
        // Remembered for deleteOriginalCommentVote, which has no story id parameter.
        currentItemId = storyId
        val getRepliesRequest = getCommentRepliesInteractor
            .build(
                InteractorParams.create().apply {
                    putString("story.id", storyId)
                    putString("comment.id", commentId)
                })
            .observeOn(Schedulers.computation())
            .map { comments ->
                comments.filter { comment ->
                    currentlyDisplayedReplies.find { it.replyId == (comment as? CommentReplyModel)?.replyId } == null
                }
            }

        val disposable = getRepliesRequest.fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::getCommentReplies"
                )
            }
            .subscribe {
                // New replies are prepended and the whole list is sent reversed. When nothing new
                // arrives, the view gets an empty list, not the current one.
                if (it.isNotEmpty()) {
                    currentlyDisplayedReplies.addAll(0, it as ArrayList<CommentReplyModel>)
                    view.onRepliesLoaded(currentlyDisplayedReplies.reversed())
                } else view.onRepliesLoaded(listOf())
            }
        addDisposableToComposition(disposable)
    }

    override fun startObservingOriginalCommentVotes(commentId: String) {
        val observeVotesRequest = observeElementVotesInteractor.build(
            InteractorParams.create().apply {
                putString("element.id", commentId)
            }
        )
            .fromIoToMainThread()
        val disposable = observeVotesRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::startObservingOriginalCommentVotes"
                )
            }
            .subscribe {
                view.onOriginalCommentVoteReceived(it)
            }
        // Stored under ORIGINAL_VOTES_OBSERVER so stopObservingOriginalCommentVotes can dispose
        // this stream alone.
        addDisposableToComposition(disposable, ORIGINAL_VOTES_OBSERVER)
    }

    override fun stopObservingOriginalCommentVotes() {
        disposeSingleSubscription(ORIGINAL_VOTES_OBSERVER)
    }

    /**
     * The skip count is read when this method runs. Example: with 5 replies already displayed, the
     * first 5 child events are dropped, which keeps replies from the initial load from being added
     * again.
     */
    override fun startRealtimeObservation(storyId: String, commentId: String) {
        val observeForNewRepliesRequest =
            observeForRepliesChanges
                .build(InteractorParams.create().apply {
                    putString("story.id", storyId)
                    putString("comment.id", commentId)
                })
                .skip(currentlyDisplayedReplies.size.toLong())
                .fromIoToMainThread()

        val disposable = observeForNewRepliesRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::startRealtimeObservation"
                )
            }
            .subscribe {
                val replyModel = it.value
                // ADDED appends only when no displayed reply has the event key, a second guard
                // against duplicates. REMOVED deletes by key, and every other event type is
                // ignored.
                if (it.eventType == RxFirebaseChildEvent.EventType.ADDED) {
                    if (currentlyDisplayedReplies.find { reply -> reply.replyId == it.key } == null) {
                        currentlyDisplayedReplies.add(replyModel)
                        view.onNewReplyAdded(currentlyDisplayedReplies.reversed())
                    }
                } else if (it.eventType == RxFirebaseChildEvent.EventType.REMOVED) {
                    currentlyDisplayedReplies
                        .find { reply -> reply.replyId == it.key }
                        ?.let { replyToDelete ->
                            currentlyDisplayedReplies.remove(replyToDelete)
                            view.onReplyDeleted(currentlyDisplayedReplies.reversed())
                        }
                }
            }
        // Stored under REPLIES_OBSERVER so stopRealtimeObservation disposes only this stream.
        addDisposableToComposition(disposable, REPLIES_OBSERVER)
    }

    override fun stopRealtimeObservation() {
        disposeSingleSubscription(REPLIES_OBSERVER)
    }

    override fun startObservingReplyForVotes(replyId: String) {
        // Keys are per reply, e.g. reply "r1" uses "r1-votes", so scrolling back to a reply does
        // not open a second stream.
        val isAlreadyObservingForVotes = hasDisposableInComposition("$replyId-votes")
        if (isAlreadyObservingForVotes) return

        val paramsOfElement = InteractorParams.create().apply {
            putString("element.id", replyId)
        }

        // Each emitted vote total triggers a lookup of the current user's vote on the same reply,
        // and the two are paired.
        val observeForReplyVotes = observeElementVotesInteractor.build(paramsOfElement)
            .flatMap { votes ->
                getUserVoteOnElementInteractor.build(paramsOfElement)
                    .fromIoToMainThread().map { userVote -> Pair(votes, userVote) }
            }

        val disposable = observeForReplyVotes.fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::startObservingReplyForVotes"
                )
            }
            .doOnCancel { currentObservedRepliesVotes.remove(replyId) }
            .doOnSubscribe { currentObservedRepliesVotes.add(replyId) }
            .unsubscribeOn(Schedulers.computation())
            .subscribe { (votes, userVote) ->
                val replyPosition = currentlyDisplayedReplies.indexOfFirst { it.replyId == replyId }
                if (replyPosition >= 0) {
                    val reply = currentlyDisplayedReplies[replyPosition]
                    if (reply.votesCount != votes || reply.userVote != userVote) {
                        reply.votesCount = votes
                        reply.userVote = userVote
                        currentlyDisplayedReplies[replyPosition] = reply
                        view.onReplyUpdated(currentlyDisplayedReplies.reversed())
                    }
                }
            }

        addDisposableToComposition(disposable, "$replyId-votes", true)
    }

    override fun stopObservingReplyForVotes(replyId: String) {
        // Stopping a reply that was never observed is expected, so the failure log is suppressed.
        disposeSingleSubscription("$replyId-votes", printLogOnFailure = false)
    }

    override fun postReply(storyId: String, commentId: String, text: String) {
        // Without a signed-in user, the username and id fall back to empty strings.
        val username = globalCurrentUser?.username ?: ""
        val userId = globalCurrentUser?.uid ?: ""
        val data = CommentModel(
            text = text,
            username = username,
            userId = userId
        )
        val replyRequest = ReplyRequestApiModel(storyId, commentId, data)
        // The displayed list is not touched here; in the shown code, only the realtime observer's
        // ADDED branch adds replies.
        val postReplyRequest = ApiClient.postReply(replyRequest).fromIoToMainThread()
        val disposable = postReplyRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::postReply"
                )
                view.onError("We couldn't send your reply. Please check your internet connection and try again.")
            }.subscribe()

        addDisposableToComposition(disposable)
    }

    override fun deleteReply(storyId: String, commentId: String, replyId: String) {
        // Removal is optimistic: the view loses the reply at once, and the backup copy is
        // reinserted at its old index if the request fails. Example: the reply at index 2 of 5
        // disappears and the view gets 4; on error it goes back to index 2. A reply that is not
        // displayed sends no request.
        val currentReplyPosition = currentlyDisplayedReplies.indexOfFirst { it?.replyId == replyId }
        if (currentReplyPosition != -1) {
            val currentReply = currentlyDisplayedReplies[currentReplyPosition]
            val currentReplyBackup = currentReply.copy()
            currentlyDisplayedReplies.remove(currentReply)
            view.onReplyDeleted(currentlyDisplayedReplies.reversed())

            val disposable = ApiClient.deleteReply(storyId, commentId, replyId)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) Timber.e(
                        it,
                        "Error in CommentRepliesPresenter::deleteReply"
                    )
                    currentReplyBackup?.let {
                        currentlyDisplayedReplies.add(currentReplyPosition, currentReplyBackup)
                        view.onNewReplyAdded(currentlyDisplayedReplies.reversed())
                        view.onError("We couldn't delete your reply. Please check your internet connection and try again.")
                    }
                }
                .subscribe()

            addDisposableToComposition(disposable)
        }
    }

    override fun voteForOriginalComment(
        storyId: String,
        comment: CommentModel,
        vote: Int,
        isForumPost: Boolean
    ) {
        val username: String = globalCurrentUser?.username ?: ""
        // Example: story "s1" and comment "c1" give the path "comments/s1/comments/c1". The
        // comment author is listed as the item's creator.
        val voteRequest = ElementVoteRequestApiModel(
            username = username,
            itemKey = comment.commentId,
            itemPath = "comments/$storyId/comments/${comment.commentId}",
            itemType = "comment",
            voteCount = vote,
            itemCreators = arrayListOf(comment.userId),
            parentItemType = if (isForumPost) "forum" else "story"
        )
        // The local vote is saved only after the server accepts the vote, so a failed request
        // leaves the stored vote unchanged.
        val voteForCommentRequest = ApiClient.voteForElement(voteRequest)
            .flatMap {
                saveUserVoteOnElementInteractor.build(InteractorParams.create().apply {
                    putString("element.id", comment.commentId)
                    putInt("voting.option", vote)
                }).toSingle().fromIoToMainThread()
            }
        val disposable = voteForCommentRequest.fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::voteForOriginalComment"
                )
            }
            .subscribe()

        addDisposableToComposition(disposable)
    }

    /**
     * Withdraws the user's vote on the original comment: a vote of 0 sent and saved like
     * voteForOriginalComment does, with nobody to notify.
     */
    fun deleteOriginalCommentVote(commentId: String, isForumPost: Boolean) {
        val username: String = globalCurrentUser?.username ?: ""
        // Unlike voteForOriginalComment, no creators are listed. The path uses currentItemId, so
        // getCommentReplies must have run first.
        val voteRequest = ElementVoteRequestApiModel(
            username = username,
            itemKey = commentId,
            itemPath = "comments/$currentItemId/comments/$commentId",
            itemType = "comment",
            voteCount = 0,
            itemCreators = arrayListOf(),
            parentItemType = if (isForumPost) "forum" else "story"
        )
        val deleteVoteRequest = ApiClient.voteForElement(voteRequest)
            .flatMap {
                saveUserVoteOnElementInteractor.build(InteractorParams.create().apply {
                    putString("element.id", commentId)
                    putInt("voting.option", 0)
                }).toSingle().fromIoToMainThread()
            }
        val disposable = deleteVoteRequest.fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::deleteOriginalCommentVote"
                )
            }
            .subscribe()

        addDisposableToComposition(disposable)
    }

    override fun voteForReply(storyId: String, replyId: String, vote: Int, isForumPost: Boolean) {
        // Only displayed replies can be voted on; for an unknown id nothing is sent.
        currentlyDisplayedReplies
            .find { it.replyId == replyId }
            ?.let { reply ->
                val username: String = globalCurrentUser?.username ?: ""
                // Example: story "s1", comment "c1" and reply "r1" give
                // "comments/s1/replies/c1/r1".
                val replyVoteRequest = ElementVoteRequestApiModel(
                    username = username,
                    itemKey = reply.replyId,
                    itemPath = "comments/$storyId/replies/${reply.commentId}/$replyId",
                    itemType = "reply",
                    voteCount = vote,
                    itemCreators = arrayListOf(reply.userId),
                    parentItemType = if (isForumPost) "forum" else "story"
                )
                val voteForReplyRequest = ApiClient.voteForElement(replyVoteRequest)
                    .flatMap {
                        saveUserVoteOnElementInteractor.build(
                            InteractorParams.create().apply {
                                putString("element.id", reply.replyId)
                                putInt("voting.option", vote)
                            }).toSingle().fromIoToMainThread()
                    }
                val disposable = voteForReplyRequest.fromIoToMainThread()
                    .doOnError {
                        if (Timber.treeCount() > 0) Timber.e(
                            it,
                            "Error in CommentRepliesPresenter::voteForReply"
                        )
                    }
                    .subscribe()
                addDisposableToComposition(disposable)
            }
    }

    // Voting the same way again withdraws the vote
    override fun getNewVoteForOriginalComment(comment: CommentModel, newVote: Int): Int = when {
        // Example: stored UP_VOTE and new UP_VOTE give NEUTRAL_VOTE; stored DOWN_VOTE and new
        // UP_VOTE give UP_VOTE.
        comment.userVote == UP_VOTE && newVote == UP_VOTE -> NEUTRAL_VOTE
        comment.userVote == DOWN_VOTE && newVote == DOWN_VOTE -> NEUTRAL_VOTE
        else -> newVote
    }

    // -100 when the reply is not among the displayed ones
    override fun getNewVoteForReply(replyId: String, newVote: Int): Int =
        currentlyDisplayedReplies.find { it.replyId == replyId }?.userVote?.let { userVote ->
            when {
                // A displayed reply whose userVote is null also falls through to -100, because the
                // let block is skipped.
                userVote == UP_VOTE && newVote == UP_VOTE -> NEUTRAL_VOTE
                userVote == DOWN_VOTE && newVote == DOWN_VOTE -> NEUTRAL_VOTE
                else -> newVote
            }
        } ?: -100

    override fun reportComment(itemId: String, commentId: String) {
        // Fire-and-forget: failures are only logged and the view is not told.
        val reportCommentRequest = ApiClient.reportComment(itemId, commentId).fromIoToMainThread()
        val disposable = reportCommentRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::reportComment"
                )
            }
            .subscribe()
        addDisposableToComposition(disposable)
    }

    override fun reportReply(itemId: String, commentId: String, replyId: String) {
        val reportCommentRequest =
            ApiClient.reportReply(itemId, commentId, replyId).fromIoToMainThread()
        val disposable = reportCommentRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::reportReply"
                )
            }
            .subscribe()
        addDisposableToComposition(disposable)
    }

    override fun banUserFromCommenting(itemId: String, userId: String) {
        // Unlike the report calls, the view hears about both success and failure.
        val banUserRequest = ApiClient.banUser(itemId, userId).fromIoToMainThread()
        val disposable = banUserRequest
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(
                    it,
                    "Error in CommentRepliesPresenter::banUserFromCommenting"
                )
                view.onError("There was an error banning the user. Please try again later.")
            }
            .subscribe {
                view.onUserBanned()
            }
        addDisposableToComposition(disposable)
    }

    override fun getMentionSuggestions(
        query: String,
        story: BaseFeedElement,
        originalComment: CommentModel
    ): List<UserSuggestibleModel> {
        // All matching is a case-insensitive prefix test, e.g. query "Al" matches "alice" but not
        // "sally".
        val storyWritersSuggestions =
            storyWriters.filter { writer -> writer.username.toLowerCase().startsWith(query.toLowerCase()) }
        val commentAuthorSuggestion = mutableListOf<CommentModel>().apply {
            // The comment author is offered only when that author is not the current user.
            val filterCommentByQuery = originalComment?.let { comment ->
                comment.username.toLowerCase().startsWith(query.toLowerCase())
            } ?: false
            if (originalComment.userId != globalCurrentUser?.uid && filterCommentByQuery) originalComment?.let {
                this.add(it)
            }
        }
        // The story host is offered only when the host is not the current user.
        val storyAuthorSuggestion = mutableListOf<BaseFeedElement>().apply {
            val filterStoryByQuery =
                story.username.toLowerCase().startsWith(query.toLowerCase())
            if (story.hostId != globalCurrentUser?.uid && filterStoryByQuery) story?.let {
                this.add(it)
            }
        }
        // Sources are joined in order: reply authors, story author, writers, comment author.
        // distinctBy keeps the first entry per uid, and the final list is sorted by username.
        return currentlyDisplayedReplies.asSequence()
            .filter { reply -> reply.username.toLowerCase().startsWith(query.toLowerCase()) }
            .map { reply -> UserSuggestibleModel(reply.userId, reply.username, reply.userProfilePicture) }
            .plus(storyAuthorSuggestion.map { UserSuggestibleModel(it) })
            .plus(storyWritersSuggestions.map {
                UserSuggestibleModel(it.key, it.username, it.avatarUrl)
            })
            .plus(commentAuthorSuggestion.map {
                UserSuggestibleModel(it.userId, it.username, it.userProfilePicture)
            })
            .distinctBy { it.uid }
            .sortedBy { it.username }
            .toList()
    }

    /**
     * && binds tighter than ||, so deletion is allowed for the reply author, for the story author,
     * or for a moderator acting on a non-moderator. When globalModeratorUsers is null, the
     * comparison with false fails, so the moderator route is denied.
     */
    override fun isUserAllowedToDelete(authorId: String, storyAuthorId: String): Boolean =
        authorId == globalCurrentUser?.uid
                || storyAuthorId == globalCurrentUser?.uid
                || globalCurrentUser?.isModerator() == true && globalModeratorUsers?.contains(
            authorId
        ) == false

    /**
     * Returns false when no user is signed in.
     */
    override fun isUserAnonymous(): Boolean = globalCurrentUser?.isAnonymous ?: false

    override fun detachView(retainInstance: Boolean) {
        // Every stored subscription, keyed ones included, is disposed before the base detaches the
        // view, so no callback reaches a detached view.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    companion object {
        /**
         * Keys under which single subscriptions are stored in the base presenter's composition.
         */
        const val ORIGINAL_VOTES_OBSERVER = "original.votes.observer"
        const val REPLIES_OBSERVER = "new.replies.observer"
    }
}
