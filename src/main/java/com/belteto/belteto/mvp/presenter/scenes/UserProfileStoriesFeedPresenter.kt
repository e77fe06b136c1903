/*
 * Loads a user's story lists (reading, read, published, writing, or another user's published
 * stories) one page at a time and appends each page to one shared list that the view receives
 * through a single FeedModel. Once stories are shown, each story can get four realtime streams
 * (strikes, votes plus the user's own vote, read time, comments) that change fields on the
 * matching story in place and then push the model to the view again. Those streams are registered
 * under "<storyId>-<kind>" keys, so they can be disposed per story, and currentObservedStories
 * with savedForObservationResumeStories lets a whole feed pause and later resume for the same user
 * id. Voting, deleting, leaving and local replacement or removal work on the same list and then
 * refresh the view.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.addIfNotExist
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.storyCreationType
import com.belteto.belteto.domain.models.feed.isGameStory
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveReadTimeOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveStrikesOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserPublishedStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserReadStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserReadingStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserWritingStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetLocalCompletedStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.votes.GetUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.votes.ObserveElementVotesInteractor
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.FeedModel
import com.belteto.belteto.mvp.view.scenes.UserProfileStoriesFeedContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.deleteStory
import com.belteto.belteto.remote.leaveGroupStory
import com.belteto.belteto.remote.models.ElementVoteRequestApiModel
import com.belteto.belteto.remote.models.StoryRequestApiModel
import com.belteto.belteto.remote.voteForElement

import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Keeps one mutable list of displayed stories for the whole screen: every load appends to it and
 * every realtime update changes its elements, and getFeedModel hands the view that same list each
 * time.
 */
class UserProfileStoriesFeedPresenter : BaseMvpRxPresenter<UserProfileStoriesFeedContract.View>(), UserProfileStoriesFeedContract.Presenter {

    private val getCurrentUserDataInteractor by instance<GetCurrentUserDataInteractor>()
    private val getUserReadingStoriesInteractor by instance<GetUserReadingStoriesInteractor>()
    private val getUserReadStoriesInteractor by instance<GetUserReadStoriesInteractor>()
    private val getUserPublishedStoriesInteractor by instance<GetUserPublishedStoriesInteractor>()
    private val getUserWritingStories by instance<GetUserWritingStoriesInteractor>()
    private val getLocalCompletedStoriesInteractor by instance<GetLocalCompletedStoriesInteractor>()
    internal val getUserVoteOnElementInteractor by instance<GetUserVoteOnElementInteractor>()
    private val observeElementVotesInteractor by instance<ObserveElementVotesInteractor>()
    private val observeStrikesOnStoryInteractor by instance<ObserveStrikesOnStoryInteractor>()
    private val observeCommentsCountInteractor by instance<ObserveCommentsCountInteractor>()
    private val observeReadTimeOnStoryInteractor by instance<ObserveReadTimeOnStoryInteractor>()
    private val getUserUsernameInteractor by instance<GetUserUsernameInteractor>()
    private val saveUserVoteOnElementInteractor by instance<SaveUserVoteOnElementInteractor>()
    private val getCompleteStoryInteractor by instance<GetCompleteStoryInteractor>()

    /**
     * Set true by every load, by startObservingStory and by a resume; set false only in
     * stopRealtimeObservation. It gates both stop and resume, so a stop while it is false does
     * nothing, and a resume while it is true is refused.
     */
    private var isObservingStories = false
    /**
     * Created by getFeedModel on its first call and reused after that; its stories field is
     * reassigned to currentDisplayedStories on each call.
     */
    internal var uniqueFeedModel: FeedModel? = null
    /**
     * CopyOnWriteArrayList lets the realtime callbacks run find while another stream appends or
     * removes, without a ConcurrentModificationException. Each write copies the backing array, but
     * the story objects are shared, so field changes made by the realtime streams are seen through
     * the same objects.
     */
    internal val currentDisplayedStories = CopyOnWriteArrayList<FeedStoryModel>()
    /**
     * Ids of stories that have a live realtime subscription. addIfNotExist adds an id at most once
     * when any of its streams subscribes, and the cancel of any one of them removes it.
     */
    private val currentObservedStories = Collections.synchronizedList(mutableListOf<String>())
    /**
     * The user id whose feed was paused, paired with the story ids to restart. It starts with no
     * saved ids, is replaced on every active stop, and its list is cleared after a resume.
     */
    private var savedForObservationResumeStories: Pair<String, MutableList<String>> = Pair("", mutableListOf())
    /**
     * Identity mapping used by the load streams; each page passes through unchanged.
     */
    private val storiesObservationMap = Function<List<FeedStoryModel>, List<FeedStoryModel>> { stories -> stories }


    /**
     * Looks up the current user first and uses its uid as user.id. Paging rule: a null or blank
     * lastObservedOrder asks for the first page; otherwise it is sent as last.observed.order to
     * get the page after it. This variant moves to the computation scheduler before the mapping
     * step.
     */
    override fun getUserReadingStories(lastObservedOrder: String?) {
        getCurrentUserDataInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.io())
                .flatMap { user ->
                    val params = InteractorParams.create()
                    params.putString("user.id", user.uid)

                    // A blank value such as "   " is dropped here, so it behaves like null and
                    // asks for the first page.
                    lastObservedOrder?.let {
                        if (it.isNotBlank()) {
                            params.putString("last.observed.order", lastObservedOrder)
                        }
                    }

                    getUserReadingStoriesInteractor.build(params)
                            .observeOn(Schedulers.io())
                }
                .observeOn(Schedulers.computation())
                .map(storiesObservationMap)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe { stories ->
                    isObservingStories = true
                    // Each page is added after the existing items; nothing in this method clears
                    // the list first.
                    currentDisplayedStories.addAll(currentDisplayedStories.size, stories)

                    // The second argument is true only for a non-null, non-blank
                    // lastObservedOrder, for example null gives false and "abc" gives true. This
                    // marks the call as a following page and not a first load.
                    view.setStories(getFeedModel(), lastObservedOrder?.isNotBlankOrEmpty() ?: false)
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    /**
     * Same flow and paging rule as getUserReadingStories, but with the read-stories interactor and
     * without the computation hop before the mapping step.
     */
    override fun getUserReadStories(lastObservedOrder: String?) {
        getCurrentUserDataInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.io())
                .flatMap { user ->
                    val params = InteractorParams.create()
                    params.putString("user.id", user.uid)

                    lastObservedOrder?.let {
                        if (it.isNotBlank()) {
                            params.putString("last.observed.order", it)
                        }
                    }

                    getUserReadStoriesInteractor.build(params)
                            .observeOn(Schedulers.io())
                }
                .map(storiesObservationMap)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe { stories ->
                    isObservingStories = true
                    currentDisplayedStories.addAll(currentDisplayedStories.size, stories)

                    view.setStories(getFeedModel(), lastObservedOrder?.isNotBlankOrEmpty() ?: false)
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    /**
     * Same flow and paging rule as getUserReadingStories, for the current user's published
     * stories.
     */
    override fun getUserPublishedStories(lastObservedOrder: String?) {
        getCurrentUserDataInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.io())
                .flatMap { user ->
                    val params = InteractorParams.create()
                    params.putString("user.id", user.uid)

                    lastObservedOrder?.let {
                        if (it.isNotBlank()) {
                            params.putString("last.observed.order", lastObservedOrder)
                        }
                    }

                    getUserPublishedStoriesInteractor.build(params)
                            .observeOn(Schedulers.io())
                }
                .map(storiesObservationMap)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe { stories ->
                    isObservingStories = true
                    currentDisplayedStories.addAll(currentDisplayedStories.size, stories)

                    view.setStories(getFeedModel(), lastObservedOrder?.isNotBlankOrEmpty() ?: false)
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    /**
     * Skips the current-user lookup and asks for published stories of the given userId directly,
     * with the same paging rule and the same append to the shared list.
     */
    override fun getAnotherUserPublishedStories(userId: String, lastObservedOrder: String?) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)

        lastObservedOrder?.let {
            if (it.isNotBlank()) {
                params.putString("last.observed.order", lastObservedOrder)
            }
        }

        getUserPublishedStoriesInteractor.build(params)
                .observeOn(Schedulers.io())
                .map(storiesObservationMap)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe { stories ->
                    isObservingStories = true
                    currentDisplayedStories.addAll(currentDisplayedStories.size, stories)

                    view.setStories(getFeedModel(), lastObservedOrder?.isNotBlankOrEmpty() ?: false)
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    /**
     * Same flow and paging rule as getUserReadingStories, for the current user's writing stories.
     */
    override fun getUserWritingStories(lastObservedOrder: String?) {
        getCurrentUserDataInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.io())
                .flatMap { user ->
                    val params = InteractorParams.create()
                    params.putString("user.id", user.uid)

                    lastObservedOrder?.let {
                        if (it.isNotBlank()) {
                            params.putString("last.observed.order", lastObservedOrder)
                        }
                    }

                    getUserWritingStories.build(params)
                            .observeOn(Schedulers.io())
                }
                .map(storiesObservationMap)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe { stories ->
                    isObservingStories = true
                    currentDisplayedStories.addAll(currentDisplayedStories.size, stories)

                    view.setStories(getFeedModel(), lastObservedOrder?.isNotBlankOrEmpty() ?: false)
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    override fun getStoryHostUsername(storyId: String) {
        // Acts only when the story is currently displayed and has a non-blank hostId. The username
        // fetched for that host is written into the story object itself, and then the whole model
        // is sent to the view again.
        currentDisplayedStories.find { it.id == storyId }?.apply {
            val hostId = this.hostId

            if (hostId.isNotBlank()) {
                val params = InteractorParams.create()
                params.putString("user.id", hostId)

                getUserUsernameInteractor.build(params)
                        .observeOn(Schedulers.io())
                        .map { (_, username) -> this.username = username }
                        .fromIoToMainThread()
                        .doOnError { Timber.e(it) }
                        .unsubscribeOn(Schedulers.computation())
                        .subscribe {
                            view.updateStories(getFeedModel())
                        }.apply {
                            addDisposableToComposition(this)
                        }
            }
        }
    }

    override fun removeCompletedReadingStories() {
        // Completed stories stored on the device arrive as a map keyed by story id. Any displayed
        // story whose id is a key is dropped, whatever its Double value is.
        getLocalCompletedStoriesInteractor.build(InteractorParams.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { Timber.e(it) }
                .subscribe { completedStories: Map<String, Double> ->
                    currentDisplayedStories.removeAll { completedStories.containsKey(it.id) }

                    view.updateStories(getFeedModel())
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    /**
     * Returns the shared model and refreshes its stories reference on the way.
     */
    override fun getCurrentlyDisplayingStories(): FeedModel {
        return getFeedModel()
    }

    /**
     * Opens four separate realtime streams for one story. They all share the same params, with
     * story.id and element.id both set to storyId. Each stream updates one field on the matching
     * displayed story and then sends the model to the view. Each is registered under storyId plus
     * a suffix, so stopObservingStory can dispose them by name.
     */
    override fun startObservingStory(storyId: String) {
        val params = InteractorParams.create()
        params.putString("story.id", storyId)
        params.putString("element.id", storyId)

        // Set before any stream emits, so a later stopRealtimeObservation will run even if nothing
        // has arrived yet.
        isObservingStories = true

        observeStrikesOnStoryInteractor.build(params)
                .observeOn(Schedulers.io())
                .map {
                    // The first value of the emitted pair is the story id and the second becomes
                    // the Long strikes count. If the story is no longer in the list, the value is
                    // ignored.
                    val storyId = it.first
                    val strikesCount = it.second.toLong()

                    currentDisplayedStories.find { it.id == storyId }?.strikesCount = strikesCount
                }
                .doOnSubscribe { currentObservedStories.addIfNotExist(storyId) }
                .doOnCancel { currentObservedStories.remove(storyId) }
                .doOnError { Timber.e(it) }
                .unsubscribeOn(Schedulers.computation())
                .fromIoToMainThread()
                .subscribe {
                    view.updateStories(getFeedModel())
                }.apply {
                    // This key must match the string used in stopObservingStory, or the stream
                    // cannot be disposed by name.
                    addDisposableToComposition(this, "$storyId-strikes")
                }

        observeElementVotesInteractor.build(params)
                .observeOn(Schedulers.io())
                .map {
                    // Writes the emitted vote count and passes on the story, or null if it has
                    // left the list, to the next step.
                    currentDisplayedStories.find { it.id == storyId }?.apply {
                        votesCount = it
                    }
                }
                .flatMap { story ->
                    getUserVoteOnElementInteractor.build(params)
                            .map { userVote ->
                                currentDisplayedStories.find { it.id == storyId }?.userVote = userVote
                                // Passes on the story from the vote-count step after the user's
                                // own vote has been stored. Each count emission therefore also
                                // refreshes userVote before the view updates.
                                story
                            }
                }
                .doOnSubscribe { currentObservedStories.addIfNotExist(storyId) }
                .doOnCancel { currentObservedStories.remove(storyId) }
                .doOnError { Timber.e(it) }
                .unsubscribeOn(Schedulers.computation())
                .fromIoToMainThread()
                .subscribe {
                    view.updateStories(getFeedModel())
                }.apply {
                    // The votes stream is registered under the "-likes" suffix.
                    addDisposableToComposition(this, "$storyId-likes")
                }

        observeReadTimeOnStoryInteractor.build(params)
                .observeOn(Schedulers.io())
                .map {
                    // Same pattern as the strikes stream: the pair's first value is the story id
                    // and the second becomes the Long read time.
                    val storyId = it.first
                    val readTime = it.second.toLong()

                    currentDisplayedStories.find { it.id == storyId }?.readTime = readTime
                }
                .doOnSubscribe { currentObservedStories.addIfNotExist(storyId) }
                .doOnCancel { currentObservedStories.remove(storyId) }
                .doOnError { Timber.e(it) }
                .unsubscribeOn(Schedulers.computation())
                .fromIoToMainThread()
                .subscribe {
                    view.updateStories(getFeedModel())
                }.apply {
                    addDisposableToComposition(this, "$storyId-readTime")
                }

        observeCommentsCountInteractor.build(params)
                .observeOn(Schedulers.io())
                .map {
                    // Same pattern again: the second value of the pair becomes the Long comments
                    // count for the story whose id is the first value.
                    val storyId = it.first
                    val commentsCount = it.second.toLong()

                    currentDisplayedStories.find { it.id == storyId }?.commentsCount = commentsCount
                }
                .doOnSubscribe { currentObservedStories.addIfNotExist(storyId) }
                .doOnCancel { currentObservedStories.remove(storyId) }
                .doOnError { Timber.e(it) }
                .unsubscribeOn(Schedulers.computation())
                .fromIoToMainThread()
                .subscribe {
                    view.updateStories(getFeedModel())
                }.apply {
                    addDisposableToComposition(this, "$storyId-comments")
                }
    }

    /**
     * Uses the same four key strings as startObservingStory. A key whose suffix differs would
     * leave that stream running.
     */
    override fun stopObservingStory(storyId: String) {
        disposeSingleSubscription("$storyId-strikes", false)
        disposeSingleSubscription("$storyId-likes", false)
        disposeSingleSubscription("$storyId-readTime", false)
        disposeSingleSubscription("$storyId-comments", false)
    }

    /**
     * Runs only while observation is active. It replaces the resume record with this userId and a
     * new list. When withSaveForResume is true, it copies each observed id into that list before
     * stopping the id's streams. With false, the record still names the user but holds no ids, so
     * a later resume for that user restarts nothing.
     */
    override fun stopRealtimeObservation(userId: String, withSaveForResume: Boolean) {
        if (isObservingStories) { // This only disposes all the subscriptions for the observation of the actual stories, other items will still be actively observed
            // forEach over a synchronized list is not thread-safe by itself, so the loop holds the
            // list's own lock. Removals from other threads take the same lock and wait until the
            // loop ends.
            synchronized(currentObservedStories) {
                savedForObservationResumeStories = Pair(userId, mutableListOf())
                currentObservedStories.forEach {
                    if (withSaveForResume) savedForObservationResumeStories.second.add(it)
                    stopObservingStory(it)
                }
            }

            isObservingStories = false

            // The treeCount check skips building the log string when no Timber tree is planted.
            if (Timber.treeCount() > 0) Timber.d("Stopped active realtime observation of stories in the user $userId profile feed (Saved for resume -> $withSaveForResume)")
        }
    }

    /**
     * Refused while observation is already active. Otherwise it restarts streams only if the saved
     * record belongs to the same userId. A different user id leaves everything stopped and
     * isObservingStories false.
     */
    override fun resumeRealtimeObservation(userId: String) {
        if (isObservingStories) {
            if (Timber.treeCount() > 0)
                Timber.w("Attempted to resume realtime observation of stories in the user $userId profile feed while observation was already active. No resuming will be done")
        } else {
            val (resumeUserId, savedStories) = savedForObservationResumeStories

            if (resumeUserId == userId) {
                // The count is taken before the list is cleared, so the log below can report it.
                val stories = savedStories.size

                savedStories.forEach {
                    startObservingStory(it)
                }

                // Cleared after restarting, so a second resume cannot start the same streams
                // again.
                savedStories.clear()
                // startObservingStory already sets this flag, but this line also covers an empty
                // saved list, where no story was restarted.
                isObservingStories = true

                if (Timber.treeCount() > 0) {
                    if (stories > 0) Timber.d("Resumed realtime observation for $stories stories in the user $resumeUserId profile feed")
                    else
                        Timber.d("No realtime observation has been resumed for any stories in the user profile feed. No stories were saved for resuming observation.")
                }
            }
        }
    }

    override fun isRealtimeObservationActive(): Boolean {
        return isObservingStories
    }

    /**
     * Toggle rule: choosing the vote already held clears it to 0. For example, current 1 and new 1
     * give 0, while current 0 and new 1 give 1. storyId does not affect the result.
     */
    override fun getNewVoteForStory(storyId: String, currentVote: Int, newVote: Int): Int {
        return if (currentVote == newVote) {
            0
        } else {
            newVote
        }
    }

    override fun voteOnStory(story: FeedStoryModel, vote: Int) {
        // Without a global user, the username sent is an empty string.
        val username = globalCurrentUser?.username ?: ""
        val elementId: String = story.id
        // Game stories are addressed under stories/ and all others under web_stories/, followed by
        // the story id. The owners sent are the keys of the writers map.
        val elementUrl: String = if (story.isGameStory()) "stories/${story.id}" else "web_stories/${story.id}"
        val elementOwners: ArrayList<String> = ArrayList(story.writers.keys)

        val request = ElementVoteRequestApiModel(
                username,
                elementId,
                elementUrl,
                "story",
                vote,
                elementOwners)
        ApiClient.voteForElement(request)

                .map {
                    currentDisplayedStories.find {
                        it.id == story.id
                    }?.apply {
                        // We verify explicitly that the new vote was applied
                        return@map this.userVote == vote

                    }
                    return@map false
                }
                .flatMap {
                    val params = InteractorParams.create()
                    params.putString("element.id", story.id)
                    params.putInt("voting.option", vote)

                    // Saves the chosen option locally under element.id and voting.option. This
                    // runs only after the API call emits; an API error skips it.
                    return@flatMap saveUserVoteOnElementInteractor.build(params)
                            .toSingle().fromIoToMainThread()
                }
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe {

                }.apply {
                    addDisposableToComposition(this)
                }
    }

    override fun isUserAnoynmous(): Boolean {
        // No global user counts as anonymous.
        return globalCurrentUser?.isAnonymous ?: true
    }

    override fun isUserAllowedToLeaveOrDelete(story: FeedStoryModel, userId: String): Boolean {
        // Solo stories allow only the host; group stories allow any user who is a key in writers.
        // Any other creation type returns false.
        return when (story.storyCreationType) {
            StoryType.SOLO -> story.hostId == userId
            StoryType.GROUP -> story.writers.containsKey(userId)
            else -> false
        }
    }

    override fun isDeleting(story: FeedStoryModel, userId: String): Boolean {
        // Tells delete from leave by ownership: true only for the host.
        return story.hostId == userId
    }

    override fun deleteStory(story: FeedStoryModel) {
        // The story is removed from the list only after the server call succeeds; on an error
        // nothing is removed and the error is logged.
        StoryRequestApiModel(
                key = story.id,
                story = story
        ).let {
            ApiClient.deleteStory(it)
                    .fromIoToMainThread()
                    .unsubscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .subscribe {
                        currentDisplayedStories.find {
                            it.id == story.id
                        }?.apply {
                            // Removes the exact instance that was found by id.
                            currentDisplayedStories.remove(this)
                        }

                        view.updateStories(getFeedModel())
                    }.apply {
                        addDisposableToComposition(this)
                    }
        }
    }

    override fun leaveGroupStory(story: FeedStoryModel) {
        // Same flow as deleteStory, but with the leave-group endpoint. The local copy is dropped
        // only after success.
        StoryRequestApiModel(
                key = story.id,
                story = story
        ).let {
            ApiClient.leaveGroupStory(it)
                    .fromIoToMainThread()
                    .unsubscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .subscribe {
                        currentDisplayedStories.find {
                            it.id == story.id
                        }?.apply {
                            currentDisplayedStories.remove(this)
                        }

                        view.updateStories(getFeedModel())
                    }.apply {
                        addDisposableToComposition(this)
                    }
        }
    }

    override fun updateStory(story: FeedStoryModel) {
        // Replaces the story at the same index, so its position in the feed is kept. If the id is
        // not displayed, the list is unchanged, but the view is still refreshed.
        val index = currentDisplayedStories.indexOfFirst {
            it.id == story.id
        }

        if (index >= 0) {
            currentDisplayedStories.removeAt(index)
            currentDisplayedStories.add(index, story)
        }

        view.updateStories(getFeedModel())
    }

    /**
     * Removes the story only from the local list; no server call is made.
     */
    override fun removePublishedStory(storyId: String) {
        removeStory(storyId)
    }

    /**
     * Same local removal as removePublishedStory.
     */
    override fun removeDraftStory(storyId: String) {
        removeStory(storyId)
    }

    /**
     * Removes the first story with this id, if there is one, and refreshes the view either way.
     */
    private fun removeStory(storyId: String) {
        currentDisplayedStories.find { it.id == storyId }?.apply {
            currentDisplayedStories.remove(this)
        }
        view.updateStories(getFeedModel())
    }

    override fun logShareAnalyticsEvent(storyId: String) {
        val params = InteractorParams.create()
        params.putString("story.id", storyId)

        // Loads the complete story for story.id and writes a debug line once it arrives.
        getCompleteStoryInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe { story ->
                    Timber.d("Shared story $storyId")
                }.apply {
                    addDisposableToComposition(this)
                }
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed first, and then the base class detaches the view, so
        // callbacks that call view are torn down before it goes away.
        disposeSubscriptions()

        super.detachView(retainInstance)
    }

    /**
     * The first call builds the model with the live list and an empty carousel list. Later calls
     * reuse it and reassign stories to currentDisplayedStories itself, so the view always receives
     * one model object backed by that list.
     */
    private fun getFeedModel(): FeedModel {
        if (uniqueFeedModel != null) {
            uniqueFeedModel?.stories = currentDisplayedStories
        } else {
            uniqueFeedModel = FeedModel(currentDisplayedStories, mutableListOf<FeedCarouselModel>())
        }

        // Not null here, because one of the two branches above has just assigned or kept it.
        return uniqueFeedModel!!
    }
}
