/*
 * Drives a comment thread screen for a story or forum post. It loads the target element, pages
 * comments in, keeps them current through realtime streams, and sends posts, deletes, votes,
 * reports and bans through ApiClient. Every stream reads and mutates one oldest-first list,
 * currentlyDisplayedComments, and the view always receives it reversed, newest first. Each watched
 * comment has a change subscription tagged "<id>-comment"; once a change event matches a displayed
 * comment, it starts a vote subscription tagged "<id>-votes", and cancelling the change
 * subscription disposes the vote one. stopRealtimeObservation can record the watched ids so that
 * resumeRealtimeObservation restarts them together with the single new-comments stream, and
 * detachView disposes everything registered.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.DOWN_VOTE
import com.belteto.belteto.common.NEUTRAL_VOTE
import com.belteto.belteto.common.UP_VOTE
import com.belteto.belteto.common.enums.UsernameOrigin
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModelBackend
import com.belteto.belteto.domain.models.user.isModerator
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentsInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentChangesInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForNewCommentsInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.votes.GetUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.votes.ObserveElementVotesInteractor
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetStoryWritersDataInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.presenter.models.UserSuggestibleModel
import com.belteto.belteto.mvp.view.scenes.CommentsContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.banUser
import com.belteto.belteto.remote.deleteComment
import com.belteto.belteto.remote.getForum
import com.belteto.belteto.remote.getStory
import com.belteto.belteto.remote.postComment
import com.belteto.belteto.remote.reportComment
import com.belteto.belteto.remote.voteForElement
import com.belteto.belteto.remote.models.CommentRequestApiModel
import com.belteto.belteto.remote.models.ElementVoteRequestApiModel

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

import org.kodein.di.generic.instance

import org.reactivestreams.Subscription

import timber.log.Timber

class CommentsPresenter : BaseMvpRxPresenter<CommentsContract.View>(), CommentsContract.Presenter {

    /**
     * Tags for the new-comments stream and the forum-thread vote stream, so each can be found and
     * disposed by name. Per-comment streams use "<commentId>-comment" and "<commentId>-votes"
     * instead.
     */
    companion object {
        const val STORY_NEW_COMMENTS_OBSERVER_TAG = "new.comments.observer"
        const val ORIGINAL_FORUM_THREAD_VOTES_OBSERVER_TAG = "origina.thread.votes.observer"
    }

    /**
     * Interactors are resolved lazily through Kodein's instance() delegate. Each one is driven by
     * InteractorParams built with string keys such as "story.id", "element.id" or "voting.option".
     */
    private val getStoryCommentsInteractor: GetCommentsInteractor by instance()
    private val observeCommentChangesInteractor: ObserveCommentChangesInteractor by instance()
    private val observeForNewCommentsInteractor: ObserveForNewCommentsInteractor by instance()
    private val getUserUsernameInteractor: GetUserUsernameInteractor by instance()
    private val observeElementVotesInteractor: ObserveElementVotesInteractor by instance()
    private val getUserVoteOnElementInteractor: GetUserVoteOnElementInteractor by instance()
    private val saveUserVoteOnElementInteractor: SaveUserVoteOnElementInteractor by instance()
    private val getStoryWritersDataInteractor: GetStoryWritersDataInteractor by instance()

    /**
     * The whole thread, oldest first. Live arrivals are appended at the end, and every view
     * callback gets a reversed copy. Copy-on-write lets the background map steps iterate it while
     * the main thread replaces or inserts elements, without concurrent modification errors.
     */
    private val currentlyDisplayedComments: CopyOnWriteArrayList<CommentModel> =
            CopyOnWriteArrayList()
    /**
     * Ids of comments whose change stream is subscribed. It is updated from doOnSubscribe and
     * doOnCancel, and cancellation runs on the computation scheduler, hence the synchronized
     * wrapper.
     */
    private val currentObservedComments: MutableList<String> =
            Collections.synchronizedList(mutableListOf<String>())
    /**
     * The same bookkeeping for vote streams. It is checked before a vote stream is started, so
     * repeated change events do not open another one for the same comment.
     */
    private val currentObservedCommentsVotes: MutableList<String> =
            Collections.synchronizedList(mutableListOf<String>())
    /**
     * Ids stashed by stopRealtimeObservation(true) and replayed, then cleared, by
     * resumeRealtimeObservation. Only those two methods touch it.
     */
    private val savedForObservationResumeComments: MutableList<String> = mutableListOf()
    /**
     * Co-writers of the story other than the current user. getStoryWriters fills it once and
     * getMentionSuggestions reads it.
     */
    private val storyWriters = mutableListOf<DiscoverUserModel>()

    /**
     * Loads the story and hands it to the view. A failure is logged and shown to the user as a
     * connectivity message through view.onError.
     */
    override fun getStoryFromId(storyId: String) {
        ApiClient.getStory(storyId)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in CommentsPresenter::getForumThreadFromId")
                    }
                    view.onError("We couldn't find the story you requested. Please check your internet connection and try again.")
                }
                .subscribe()
                {
                    view.onStoryReady(it)
                }
                .addToComposition()
    }

    /**
     * Same flow for a forum post. The backend payload gets the requested id stamped on it before
     * forumThreadUnwrapper runs, and the result goes to the same onStoryReady callback as a story.
     */
    override fun getForumThreadFromId(forumId: String) {
        ApiClient.getForum(forumId)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in CommentsPresenter::getForumThreadFromId")
                    }
                    view.onError("We couldn't find the forum post you requested. Please check your internet connection and try again.")
                }
                .map(forumThreadMapper(forumId))
                .map(forumThreadUnwrapper)
                .subscribe()
                {
                    view.onStoryReady(it)
                }
                .addToComposition()
    }

    /**
     * Fetches writer profiles at most once: a non-empty storyWriters makes every later call return
     * at once. storyId is not part of the request; only the writer ids are sent.
     */
    override fun getStoryWriters(storyId: String, writers: List<String>) {
        if (storyWriters.isNotEmpty()) {
            return
        }

        // The current user is dropped so they are never offered as a mention of themselves. If
        // nobody remains, no request is made and storyWriters stays empty, so a later call repeats
        // this check.
        val validWriters = writers.filterNot { it == globalCurrentUser?.uid }

        if (validWriters.isEmpty()) {
            return
        }

        InteractorParams.create()
                .apply { putObject("story.writers.ids", validWriters) }
                .let { getStoryWritersDataInteractor.build(it) }
                .fromIoToMainThread()
                .doOnError(storyWritersErrorHandler)
                .subscribe()
                {
                    // Values of the returned map may be null; those entries are skipped and the
                    // rest are appended to storyWriters.
                    it.values.forEach { user ->
                        user?.let { storyWriters.add(it) }
                    }
                }
                .addToComposition()
    }

    /**
     * Loads one page of comments. With nothing displayed it asks without a key; otherwise the
     * oldest displayed comment's id is sent as "last.observed.key". The boolean given to
     * onCommentsLoaded tells the view whether this was such a keyed, follow-up load.
     */
    override fun getStoryComments(storyId: String) {
        // first() is the oldest comment because the list is oldest-first. With ids [c1, c2, c3]
        // displayed, the key sent is c1.
        val lastKey = if (currentlyDisplayedComments.isNotEmpty()) {
            currentlyDisplayedComments.first().commentId
        } else null

        InteractorParams.create()
                .apply { putString("story.id", storyId) }
                .let { params ->
                    lastKey?.let { params.putString("last.observed.key", it) }
                    params
                }
                .let {
                    getStoryCommentsInteractor.build(it)
                }
                .observeOn(Schedulers.computation())
                .map {
                    // Drops comments already shown, for example ones that arrived through the
                    // new-comments stream, so a page that overlaps the live list adds no
                    // duplicates. The check runs on the computation scheduler before delivery is
                    // switched back.
                    it.filterNot { new ->
                        currentlyDisplayedComments.any { old -> old.commentId == new.commentId }
                    }
                }
                .fromIoToMainThread()
                .doOnError(storyCommentsErrorHandler)
                .subscribe()
                {
                    // An empty page still notifies the view, but with an empty list rather than
                    // the whole thread.
                    if (it.isNotEmpty()) {
                        // Older comments are prepended; the list is kept oldest-first
                        currentlyDisplayedComments.addAll(
                                0, it as ArrayList<CommentModel>)
                        // The view receives the full thread reversed, newest first, not just the
                        // page that was added.
                        view.onCommentsLoaded(currentlyDisplayedComments.reversed(),
                                lastKey != null)
                    } else view.onCommentsLoaded(emptyList(), lastKey != null)
                }
                .addToComposition()
    }

    /**
     * Watches one comment for edits and deletion. The stream is registered under
     * "<commentId>-comment", so stopObservingCommentForChanges and stopRealtimeObservation can
     * dispose it by id.
     */
    override fun startObservingCommentForChanges(storyId: String, commentId: String) {
        InteractorParams.create()
                .apply { putString("story.id", storyId) }
                .apply { putString("comment.id", commentId) }
                .let { params ->
                    observeCommentChangesInteractor
                            .build(params)
                            .observeOn(Schedulers.io())
                            .map { newModel ->
                                // Keep the locally resolved fields the change event doesn't carry
                                currentlyDisplayedComments
                                        .indexOfFirst { it.commentId == newModel.commentId }
                                        .apply {
                                            // A negative index means the comment is no longer
                                            // displayed. The event passes on unchanged, and the
                                            // subscriber below treats it as a removal.
                                            if (this >= 0) {
                                                val oldModel = currentlyDisplayedComments[this]
                                                newModel.userProfilePicture =
                                                        oldModel.userProfilePicture
                                                newModel.username = oldModel.username
                                                newModel.votesCount = oldModel.votesCount
                                                newModel.userVote = oldModel.userVote
                                            }
                                        }
                                        .let { Pair(it, newModel) }
                            }
                            .fromIoToMainThread()
                            .doOnSubscribe { currentObservedComments.add(commentId) }
                            .doOnCancel {
                                // Cancelling the change stream also tears down the comment's vote
                                // stream, so stopping one stops both.
                                currentObservedComments.remove(commentId)
                                disposeSingleSubscription(commentId + "-votes", false)
                            }
                            .doOnError(startObservingCommentErrorHandler)
                            .doAfterNext { (index, model) ->
                                if (index >= 0 && model.commentId.isNotBlank() &&
                                        !currentObservedCommentsVotes.contains(commentId)) {
                                    // Runs in doAfterNext, so the change event has already reached
                                    // the subscriber. The contains check keeps repeated change
                                    // events from opening a second vote stream.
                                    startObservingCommentForVotes(commentId)
                                }
                            }
                            .unsubscribeOn(Schedulers.computation())
                            .subscribe()
                            {
                                val (mappedIndex, comment) = it
                                // Looked up again here because older pages may have been prepended
                                // since the index was computed, shifting positions.
                                val index = if (mappedIndex < 0) mappedIndex else
                                    currentlyDisplayedComments.indexOfFirst { c ->
                                        c.commentId == comment.commentId
                                    }
                                // An unknown or blank comment means it was deleted remotely
                                if (index < 0 || comment.commentId.isBlank()) {
                                    // Removal goes by the observed id rather than the event's id,
                                    // since a deletion event may carry a blank id. If the comment
                                    // is already gone, the view is not notified.
                                    currentlyDisplayedComments.firstOrNull { s ->
                                        s.commentId == commentId
                                    }?.let { c ->
                                        currentlyDisplayedComments.remove(c)
                                        view.onCommentUpdated(currentlyDisplayedComments.reversed())
                                    }

                                } else if (currentlyDisplayedComments[index] != comment) {
                                    // An event equal to the stored model is ignored, so repeated
                                    // identical snapshots do not redraw the view.
                                    currentlyDisplayedComments[index] = comment
                                    view.onCommentUpdated(currentlyDisplayedComments.reversed())
                                }
                            }
                }
                .addToComposition(commentId + "-comment")
    }

    /**
     * Disposing the tag runs the change stream's doOnCancel. Because of unsubscribeOn that may
     * happen later on the computation scheduler, and it also drops the id from
     * currentObservedComments and disposes the vote stream.
     */
    override fun stopObservingCommentForChanges(commentId: String) {
        disposeSingleSubscription(commentId + "-comment", false)
    }

    /**
     * Restarts change streams for the ids saved by stopRealtimeObservation(true) and always tries
     * to start the new-comments stream. For example, if three ids were saved, three streams start
     * and the saved list is cleared, so a second resume starts none.
     */
    override fun resumeRealtimeObservation(storyId: String) {
        val numberOfSavedComments = savedForObservationResumeComments.size

        if (numberOfSavedComments > 0) {
            savedForObservationResumeComments.forEach {
                startObservingCommentForChanges(storyId, it)
            }
            savedForObservationResumeComments.clear()
        }

        // startObservingForNewComments checks its tag first, so resuming twice does not open two
        // new-comments streams.
        startObservingForNewComments(storyId)
        if (numberOfSavedComments > 0) {
            if (Timber.treeCount() > 0) {
                Timber.d("Resumed realtime observation for $numberOfSavedComments comments.")
            }
        } else if (Timber.treeCount() > 0) {
            Timber.d("No comments were saved for resuming observation, hence no observation was resumed for them.")
        }
    }

    /**
     * Stops the new-comments stream and every active change stream. With withSaveForResume, each
     * stopped id is remembered; saved ids accumulate across calls until a resume clears them.
     */
    override fun stopRealtimeObservation(withSaveForResume: Boolean) {
        stopObservingForNewComments()
        // Iterating a Collections.synchronizedList requires holding its lock by hand, otherwise an
        // add from another stream's doOnSubscribe could interleave with the loop.
        synchronized(currentObservedComments) {
            currentObservedComments.forEach {
                if (withSaveForResume) {
                    savedForObservationResumeComments.add(it)
                }
                // Disposing "<id>-comment" also cancels that comment's vote stream through the
                // change stream's doOnCancel.
                disposeSingleSubscription("$it-comment")
            }
        }
        if (Timber.treeCount() > 0) {
            Timber.d("Stopped active realtime observation of comments (Saved for resume -> ${savedForObservationResumeComments.size})")
        }
    }

    /**
     * Sends a new comment authored by the current user, with an empty username and id when nobody
     * is signed in. The local list is not touched here: the comment appears only when the
     * new-comments stream or a page load delivers it. The view only gets the id from the response.
     */
    override fun postComment(storyId: String, text: String) {
        CommentModel(
                text = text,
                username = globalCurrentUser?.username.orEmpty(),
                userId = globalCurrentUser?.uid.orEmpty())
                .let { CommentRequestApiModel(storyId, it) }
                .let {
                    ApiClient
                            .postComment(it)
                            .fromIoToMainThread()
                            .doOnError {
                                if (Timber.treeCount() > 0) {
                                    Timber.e(it, "Error in CommentsPresenter::postComment")
                                }
                                view.onError("We couldn't send your comment. Please check your internet connection and try again.")
                            }
                            .subscribe()
                            {
                                view.onCommentSent(it.id)
                            }
                }
                .addToComposition()
    }

    /**
     * Removes the comment from the view first and then asks the server to delete it. If the id is
     * not displayed, nothing happens and no request is sent.
     */
    override fun deleteComment(storyId: String, commentId: String) {
        val index = currentlyDisplayedComments.indexOfFirst { it.commentId == commentId }

        if (index != -1) {
            val comment = currentlyDisplayedComments[index]
            // Snapshot taken before removal; on failure it is reinserted at the old index and the
            // view is refreshed through onNewCommentAdded with the full reversed list.
            val previousObject = comment.copy()
            currentlyDisplayedComments.remove(comment)
            view.onCommentUpdated(currentlyDisplayedComments.reversed())

            ApiClient
                    .deleteComment(storyId, commentId)
                    .fromIoToMainThread()
                    .doOnError {
                        if (Timber.treeCount() > 0) {
                            Timber.e(it, "Error in CommentsPresenter::postComment")
                        }
                        // Restore the optimistically removed comment
                        currentlyDisplayedComments.add(index, previousObject)
                        view.onNewCommentAdded(currentlyDisplayedComments.reversed())
                        view.onError("We couldn't delete your comment. Please check your internet connection and try again.")
                    }
                    .subscribe()
                    .addToComposition()
        }
    }

    /**
     * Sends the vote to the backend and then stores the user's choice through
     * saveUserVoteOnElementInteractor; the stored value goes to voteForCommentResultHandler. A
     * comment that is not displayed is ignored entirely, since its author id is needed for
     * itemCreators.
     */
    override fun voteForComment(storyId: String, commentId: String, vote: Int, isForumPost: Boolean) {
        currentlyDisplayedComments.firstOrNull { it.commentId == commentId }?.let { model ->
            ApiClient
                    .voteForElement(
                            ElementVoteRequestApiModel(
                                    username = globalCurrentUser?.username.orEmpty(),
                                    itemKey = commentId,
                                    itemPath = "comments/$storyId/comments/$commentId",
                                    itemType = "comment",
                                    voteCount = vote,
                                    itemCreators = arrayListOf(model.userId),
                                    parentItemType = if (isForumPost) "forum" else "story"))
                    .flatMap {
                        // The local save runs only after the remote vote succeeds, because flatMap
                        // waits for the first Single. A failure at either step ends in
                        // voteForCommentErrorHandler, which only logs, so the view keeps its
                        // previous state.
                        InteractorParams.create()
                                .apply { putString("element.id", commentId) }
                                .apply { putInt("voting.option", vote) }
                                .let {
                                    saveUserVoteOnElementInteractor
                                            .build(it)
                                            .toSingle()
                                }
                                .fromIoToMainThread()
                    }
                    .fromIoToMainThread()
                    .doOnError(voteForCommentErrorHandler)
                    .subscribe(
                            voteForCommentResultHandler(model, this, commentId, storyId, vote, isForumPost))
                    .addToComposition()
        }
    }

    /**
     * Works out the vote to send: repeating the current up or down vote yields NEUTRAL_VOTE,
     * anything else is sent as is. Current UP_VOTE with UP_VOTE gives NEUTRAL_VOTE; current
     * UP_VOTE with DOWN_VOTE gives DOWN_VOTE. A comment that is not displayed returns -100.
     */
    override fun getNewVoteForComment(commentId: String, newVote: Int): Int {
        return currentlyDisplayedComments
                .firstOrNull { it.commentId == commentId }
                ?.let { model ->
                    with(model.userVote) {
                        // Repeating the same vote withdraws it
                        if ((this == UP_VOTE && newVote == UP_VOTE) || (this == DOWN_VOTE && newVote == DOWN_VOTE)) {
                            NEUTRAL_VOTE
                        } else {
                            newVote
                        }
                    }
                } ?: -100
    }

    /**
     * Streams vote counts for the forum post under its own tag, so
     * stopObservingOriginalForumThreadVotes can end it without touching comment streams.
     */
    override fun observeOriginalForumThreadVotes(threadId: String) {
        InteractorParams.create()
                .apply { putString("element.id", threadId) }
                .let { observeElementVotesInteractor.build(it) }
                .fromIoToMainThread()
                .doOnError(originalForumThreadVotesErrorHandler)
                .subscribe { view.onOriginalForumThreadVoteReceived(it) }
                .addToComposition(ORIGINAL_FORUM_THREAD_VOTES_OBSERVER_TAG)
    }

    override fun stopObservingOriginalForumThreadVotes() {
        disposeSingleSubscription(ORIGINAL_FORUM_THREAD_VOTES_OBSERVER_TAG)
    }

    /**
     * One-off read of the current user's vote on the forum post, delivered to the view. It is
     * untagged, so only a full disposal ends it early.
     */
    override fun getOriginalForumThreadUserVote(threadId: String) {
        InteractorParams.create()
                .apply { putString("element.id", threadId) }
                .let { getUserVoteOnElementInteractor.build(it) }
                .fromIoToMainThread()
                .doOnError(originalForumThreadUserVoteErrorHandler)
                .subscribe { view.onOriginalForumThreadUserVoteReceived(it) }
                .addToComposition()
    }

    /**
     * The same toggle as getNewVoteForComment, but the caller supplies the current vote, because
     * the forum post is not in currentlyDisplayedComments.
     */
    override fun getNewVoteForOriginalForumThread(currentVote: Int, newVote: Int): Int {
        return with(currentVote) {
            if ((this == UP_VOTE && newVote == UP_VOTE) || (this == DOWN_VOTE && newVote == DOWN_VOTE)) {
                NEUTRAL_VOTE
            } else {
                newVote
            }
        }
    }

    /**
     * Votes on the forum post itself with the same remote-then-local chain as voteForComment. It
     * uses the thread's votes path, the host as creator and no parentItemType. The saved result is
     * discarded and errors are only logged.
     */
    override fun voteForOriginalForumThread(thread: ForumThreadModel, vote: Int) {
        ApiClient
                .voteForElement(
                        ElementVoteRequestApiModel(
                                username = globalCurrentUser?.username.orEmpty(),
                                itemKey = thread.id,
                                itemPath = "forum/${thread.id}/votes",
                                itemType = "thread",
                                voteCount = vote,
                                itemCreators = arrayListOf(thread.hostId)))
                .flatMap {
                    InteractorParams.create()
                            .apply { putString("element.id", thread.id) }
                            .apply { putInt("voting.option", vote) }
                            .let {
                                saveUserVoteOnElementInteractor
                                        .build(it)
                                        .toSingle()
                            }
                            .fromIoToMainThread()
                }
                .fromIoToMainThread()
                .doOnError(forumThreadVoteErrorHandler)
                .subscribe()
                .addToComposition()
    }

    /**
     * Reports a comment; success is silent and a failure is only logged.
     */
    override fun reportComment(itemId: String, commentId: String) {
        ApiClient
                .reportComment(itemId, commentId)
                .fromIoToMainThread()
                .doOnError(reportCommentErrorHandler)
                .subscribe()
                .addToComposition()
    }

    /**
     * Bans the user from commenting on the given item; both success and failure are reported to
     * the view.
     */
    override fun banUserFromCommenting(itemId: String, userId: String) {
        ApiClient
                .banUser(itemId, userId)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in CommentsPresenter::banUserFromCommenting")
                    }
                    view.onError("There was an error banning the user. Please try again later.")
                }
                .subscribe()
                {
                    view.onUserBanned()
                }
                .addToComposition()
    }

    /**
     * Builds @-mention suggestions by case-insensitive prefix match on usernames from three
     * sources: commenters in the thread, the story author unless that is the current user, and the
     * loaded co-writers. Query "an" matches "Anna" and "andre" but not "Dan".
     */
    override fun getMentionSuggestions(query: String, story: BaseFeedElement): List<UserSuggestibleModel> {
        val queryLower = query.toLowerCase()
        val writerSuggestions = storyWriters.filter {
            it.username!!.toLowerCase().startsWith(queryLower)
        }.map { UserSuggestibleModel(it.key, it.username, it.avatarUrl) }

        val authorSuggestions: MutableList<BaseFeedElement> = mutableListOf()
        if (story.username.toLowerCase().startsWith(queryLower) && story.hostId !=
                globalCurrentUser?.uid) {
            authorSuggestions.add(story)
        }

        val commentSuggestions = currentlyDisplayedComments
                .asSequence()
                .filter(mentionCommentFilter(query))
                .map(mentionCommentSuggestion)
                .toList()

        // distinctBy keeps the first entry per uid, so a user found both as a commenter and as a
        // writer keeps the commenter entry with its comment picture. The merged list is then
        // sorted by username.
        return (commentSuggestions + authorSuggestions.map { UserSuggestibleModel(it) } +
                writerSuggestions).distinctBy(mentionSuggestionKey).sortedWith(
                mentionSuggestionComparator)
    }

    /**
     * Returns a new, newest-first list; changing it does not affect the presenter's list.
     */
    override fun getCurrentlyDisplayedComments(): List<CommentModel> {
        return currentlyDisplayedComments.reversed()
    }

    /**
     * Deletion is allowed for the comment's author, the story's owner, or a moderator deleting a
     * comment by someone not in globalModeratorUsers. If globalModeratorUsers is null, contains
     * yields null rather than false, so the moderator branch fails. With nobody signed in, every
     * branch fails.
     */
    override fun isUserAllowedToDelete(authorId: String, storyAuthorId: String): Boolean {
        return when {
            authorId == globalCurrentUser?.uid -> true
            (storyAuthorId == globalCurrentUser?.uid) -> true
            globalCurrentUser?.isModerator() == true && (globalModeratorUsers?.contains(authorId) ==
                    false) -> true
            else -> false
        }
    }

    /**
     * False when nobody is signed in.
     */
    override fun isUserAnonymous(): Boolean = globalCurrentUser?.isAnonymous == true

    /**
     * Disposes every registered subscription before handing over to the base detach.
     */
    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    /**
     * Opens the single stream of newly added comments for the story, guarded by its tag so a
     * registered stream is not duplicated. Unseen comments get their author's username resolved,
     * then are appended at the end of the list, which is the newest position.
     */
    private fun startObservingForNewComments(storyId: String) {
        if (hasDisposableInComposition(STORY_NEW_COMMENTS_OBSERVER_TAG)) return
        InteractorParams.create()
                .apply { putString("story.id", storyId) }
                .let { params ->
                    observeForNewCommentsInteractor
                            .build(params)
                            .fromIoToMainThread()
                            .flatMap {
                                // Only unseen comments need their author's username resolved
                                if (!it.commentId.isBlank() && !currentlyDisplayedComments.any { c -> c.commentId == it.commentId }) {
                                    InteractorParams.create()
                                            .apply { putString("user.id", it.userId) }
                                            .let { p ->
                                                getUserUsernameInteractor.build(p)
                                            }
                                            .map(newCommentUsernameUpdater(it))
                                            .toFlowable()
                                } else Flowable.just(it)
                            }
                            .doOnSubscribe(newCommentsSubscribeAction(storyId))
                            .doOnCancel(newCommentsCancelAction(storyId))
                            .doOnError(newCommentsErrorHandler)
                            .subscribe()
                            {
                                // Checked again after the username lookup, because a page load or
                                // another emission may have added the same comment in the
                                // meantime. The is-check also narrows the element type coming out
                                // of flatMap.
                                if (it is CommentModel && !it.commentId.isBlank() && !currentlyDisplayedComments.any { l ->
                                            l.commentId == it.commentId
                                        }) {
                                    currentlyDisplayedComments.add(it)
                                    view.onNewCommentAdded(currentlyDisplayedComments.reversed())
                                }
                            }
                }
                .addToComposition(STORY_NEW_COMMENTS_OBSERVER_TAG)
    }

    private fun stopObservingForNewComments() {
        disposeSingleSubscription(STORY_NEW_COMMENTS_OBSERVER_TAG)
    }

    /**
     * Keeps a comment's vote count and the current user's vote in sync. Each count emission
     * triggers a fresh read of the user's vote with the same params, and the pair is written onto
     * the displayed model in place.
     */
    private fun startObservingCommentForVotes(commentId: String) {
        InteractorParams.create()
                .apply { putString("element.id", commentId) }
                .let { params ->
                    observeElementVotesInteractor
                            .build(params)
                            .flatMap { count ->
                                getUserVoteOnElementInteractor
                                        .build(params)
                                        .fromIoToMainThread()
                                        .map(votesUserVoteMapper(count))
                            }
                            .fromIoToMainThread()
                            .doOnError(votesErrorHandler)
                            .doOnCancel { currentObservedCommentsVotes.remove(commentId) }
                            .doOnSubscribe { currentObservedCommentsVotes.add(commentId) }
                            .unsubscribeOn(Schedulers.computation())
                            .subscribe {
                                // The view is notified only when the count or the vote changed, so
                                // identical emissions do not redraw. If the comment is no longer
                                // displayed, the emission is dropped.
                                val (votes, vote) = it
                                currentlyDisplayedComments.indexOfFirst { c -> c.commentId == commentId }
                                        .let { index ->
                                            if (index >= 0) {
                                                currentlyDisplayedComments[index].apply {
                                                    if (votesCount != votes || userVote != vote) {
                                                        votesCount = votes
                                                        userVote = vote
                                                        currentlyDisplayedComments[index] = this
                                                        view.onCommentUpdated(
                                                                currentlyDisplayedComments.reversed())
                                                    }
                                                }
                                            }
                                        }
                            }
                }
                .addToComposition(commentId + "-votes")
    }

    /**
     * Registers with the base presenter. When a tag is given, it is registered under that tag so
     * disposeSingleSubscription can later dispose it by name.
     */
    private fun Disposable.addToComposition(tag: Any? = null) =
            if (tag == null) addDisposableToComposition(this) else addDisposableToComposition(this, tag)

    /**
     * The backend payload is stamped with the id it was requested by and returned as the same
     * instance.
     */
    private fun forumThreadMapper(forumId: String) =
            Function<ForumThreadModelBackend, ForumThreadModelBackend> { forum -> forum.apply { id = forumId } }

    private val forumThreadUnwrapper = ForumThreadUnwrapper

    /**
     * This and every other error handler below only logs and never notifies the view; the Timber
     * check skips logging when no tree is planted.
     */
    private val storyWritersErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::getStoryWriters")
        }
    }

    private val storyCommentsErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::getStoryComments")
        }
    }

    private val startObservingCommentErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::startObservingCommentForChanges")
        }
    }

    private val voteForCommentErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::voteForComment")
        }
    }

    /**
     * The saved vote is put on the displayed comment, looked up again by id because the change
     * observer may have swapped in a new instance; the vote observer still owns the count.
     */
    private fun voteForCommentResultHandler(model: CommentModel, presenter: CommentsPresenter, commentId: String,
                                            storyId: String, vote: Int, isForumPost: Boolean) =
            Consumer<Int> { savedVote ->
                if (Timber.treeCount() > 0) {
                    Timber.d("Vote $vote on comment $commentId of ${if (isForumPost) "forum thread" else "story"} $storyId saved as $savedVote")
                }
                // The instance captured when the vote was sent is updated as well, even if it is
                // no longer the one displayed.
                model.userVote = savedVote
                with(presenter) {
                    currentlyDisplayedComments.firstOrNull { it.commentId == commentId }?.let { comment ->
                        comment.userVote = savedVote
                        view.onCommentUpdated(currentlyDisplayedComments.reversed())
                    }
                }
            }

    private val originalForumThreadVotesErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::observeOriginalForumThreadVotes")
        }
    }

    private val originalForumThreadUserVoteErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::getOriginalForumThreadUserVote")
        }
    }

    private val forumThreadVoteErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::voteForOriginalForumThread")
        }
    }

    private val reportCommentErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::reportComment")
        }
    }

    /**
     * Case-insensitive username prefix match, the same rule used for writers and the story author.
     */
    private fun mentionCommentFilter(query: String): (CommentModel) -> Boolean =
            { it.username.toLowerCase().startsWith(query.toLowerCase()) }

    /**
     * Commenter suggestions take the comment's stored username and profile picture, which the
     * change observer carries over between updates.
     */
    private val mentionCommentSuggestion: (CommentModel) -> UserSuggestibleModel =
            { UserSuggestibleModel(it.userId, it.username, it.userProfilePicture) }

    /**
     * Suggestions are deduplicated by user id.
     */
    private val mentionSuggestionKey: (UserSuggestibleModel) -> String = { it.uid }

    /**
     * Final ordering is by username alone, regardless of which source a suggestion came from.
     */
    private val mentionSuggestionComparator: Comparator<UserSuggestibleModel> = compareBy { it.username }

    /**
     * Takes the username from the resolved pair, ignores its UsernameOrigin, and sets it on the
     * incoming comment instance in place.
     */
    private fun newCommentUsernameUpdater(comment: CommentModel) =
            Function<Pair<UsernameOrigin, String>, CommentModel> { (_, username) ->
                comment.apply { this.username = username }
            }

    /**
     * Logging only; the subscribe and cancel hooks of the new-comments stream change no state.
     */
    private fun newCommentsSubscribeAction(storyId: String) = Consumer<Subscription> {
        if (Timber.treeCount() > 0) {
            Timber.d("Started observing new comments for story $storyId")
        }
    }

    private fun newCommentsCancelAction(storyId: String) = Action {
        if (Timber.treeCount() > 0) {
            Timber.d("Stopped observing new comments for story $storyId")
        }
    }

    private val newCommentsErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::startObservingForNewComments")
        }
    }

    /**
     * Pairs the latest vote count with the user's vote, for example count 12 and UP_VOTE become
     * (12, UP_VOTE), which the vote subscriber destructures.
     */
    private fun votesUserVoteMapper(count: Long) = Function<Int, Pair<Long, Int>> { userVote -> Pair(count, userVote) }

    private val votesErrorHandler = Consumer<Throwable> {
        if (Timber.treeCount() > 0) {
            Timber.e(it, "Error in CommentsPresenter::startObservingCommentForVotes")
        }
    }
}
