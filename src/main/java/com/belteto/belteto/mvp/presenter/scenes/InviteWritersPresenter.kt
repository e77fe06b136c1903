/*
 * Loads, live-tracks and searches the users a story's writers can be picked from, and sends
 * special-event invitations, pushing each result to the attached view. Writer details come from
 * GetStoryWritersDataInteractor, either for a given id list or for every id set emitted by
 * ObserveStoryWritersInteractor, and both paths replace the shared currentlyDisplayedWriters list.
 * Follower suggestions come from ApiClient.searchFollowers, drop the current user and, when an
 * event id is given, anyone already in that contest's invited map, then replace
 * currentSuggestedWriters. Each subscription is added to the presenter's composition, the live one
 * under its own key so it can be stopped alone, and detachView calls disposeSubscriptions before
 * delegating to the base class.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitedUsersInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetFollowerUsersInteractor
import com.belteto.belteto.mvp.model.interactors.story.ObserveStoryWritersInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetStoryWritersDataInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.DiscoverApiUserModel
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.view.scenes.InviteWritersContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.inviteUserToSpecialEvent
import com.belteto.belteto.remote.models.SpecialEventInviteUserRequestApiModel
import com.belteto.belteto.remote.searchFollowers
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import org.kodein.di.generic.instance
import timber.log.Timber

class InviteWritersPresenter :
    BaseMvpRxPresenter<InviteWritersContract.View>(),
    InviteWritersContract.Presenter {

    companion object {
        /**
         * Key for the live writers subscription, so stopRealTimeStoryWritersObservation disposes
         * only that one and leaves other loads running.
         */
        private const val STORY_WRITERS_OBSERVER = "new.story.writers.observer"
    }

    private val getStoryWritersDataInteractor: GetStoryWritersDataInteractor by instance()
    private val observeStoryWritersInteractor: ObserveStoryWritersInteractor by instance()
    private val getFollowerUsersInterctor: GetFollowerUsersInteractor by instance()
    private val getUserContestInvitedUsersInteractor: GetUserContestInvitedUsersInteractor by instance()

    /**
     * Writers currently shown; each non-empty load clears and refills it, and this same instance
     * is passed to the view, so the view sees later refills. Copy-on-write lets iteration run over
     * a snapshot while a refill happens.
     */
    private val currentlyDisplayedWriters = CopyOnWriteArrayList<DiscoverUserModel>()
    /**
     * Follower suggestions; replaced as a whole by both getFollowerUsers and
     * findFollowersOnFirebase, and handed to the view as this same instance.
     */
    private val currentSuggestedWriters = CopyOnWriteArrayList<UserModel>()

    override fun getStoryWritersData(writersIds: List<String>) {
        val params = InteractorParams.create()
        // This key is also used by the nested query in startRealTimeStoryWritersObservation, so
        // both paths build the same interactor input.
        params.putObject("story.writers.ids", writersIds)

        val interactorSingle = getStoryWritersDataInteractor.build(params)
            .observeOn(Schedulers.computation())

        val subscription = interactorSingle
            .fromIoToMainThread()
            .doOnError { e ->
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "Error in InviteWritersPresenter::getStoryWritersData")
                }
            }
            .subscribe { result ->
                if (result.isNotEmpty()) {
                    // The result is a map whose values are the writer models; for a map of two
                    // entries the list becomes those two models in the map's iteration order.
                    currentlyDisplayedWriters.clear()
                    currentlyDisplayedWriters.addAll(result.values)

                    view.onWritersDataLoaded(currentlyDisplayedWriters)
                } else {
                    // An empty result sends a fresh empty list and leaves
                    // currentlyDisplayedWriters holding the previous writers.
                    view.onWritersDataLoaded(listOf())
                }
            }

        addDisposableToComposition(subscription)
    }

    override fun startRealTimeStoryWritersObservation(storyId: String) {
        val params = InteractorParams.create()
        params.putObject("story.id", storyId)

        val interactorSingle = observeStoryWritersInteractor.build(params)
            .flatMap { result ->
                //query for story writers data
                val nestedParams = InteractorParams.create()
                // Only the keys of each emission are used, as writer ids; with flatMap every
                // emission starts its own data query and earlier queries keep running.
                nestedParams.putObject("story.writers.ids", result.keys)
                getStoryWritersDataInteractor.build(nestedParams)
            }
            .observeOn(Schedulers.computation())

        val subscription = interactorSingle
            .fromIoToMainThread()
            .doOnError { e ->
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "Error in InviteWritersPresenter::startRealTimeStoryWritersObservation")
                }
            }
            .subscribe { result ->
                if (result.isNotEmpty()) {
                    // Each emission carries the full writer set, so the list is cleared before
                    // the new writers are prepended.
                    currentlyDisplayedWriters.clear()
                    currentlyDisplayedWriters.addAll(0, result.values)

                    view.onWritersDataLoaded(currentlyDisplayedWriters)
                } else {
                    view.onWritersDataLoaded(listOf())
                }
            }

        // Registered under the key so it can be disposed separately from the one-shot loads.
        addDisposableToComposition(subscription, STORY_WRITERS_OBSERVER)
    }

    override fun stopRealTimeStoryWritersObservation() {
        disposeSingleSubscription(STORY_WRITERS_OBSERVER)
    }

    override fun getFollowerUsers(specialEventId: String, lastObservedUsername: String?) {
        // An empty query asks for followers in general, passing 30 where the text search passes
        // 15.
        val observable = ApiClient.searchFollowers("", 30)
            .map { response ->
                response.data
                    .map { model ->
                        val userimage = model.userimage ?: "https://images.example/empty_avatar.png"
                        // Users without an image get the fixed placeholder URL from the line
                        // above.
                        DiscoverApiUserModel(model.fbId, model.username, userimage, isVerified = model.verified)
                    }
            }
            .flatMapMaybe { users ->
                if (isNotBlankOrEmpty(specialEventId)) {
                    // For a non-blank event id the contest's invited users are fetched and paired
                    // with the follower list; if that Maybe completes empty, nothing reaches the
                    // subscriber and the suggestions stay as they were.
                    val params = InteractorParams.create()
                    params.putString("contest.id", specialEventId)
                    getUserContestInvitedUsersInteractor.build(params)
                        .map { result -> Pair(first = users, second = result) }
                } else {
                    // A blank event id pairs the users with an empty map so the next step always
                    // receives the same pair shape.
                    Maybe.just(Pair(first = users, second = hashMapOf<String, Boolean>()))
                }
            }
            .map { (users, result) ->
                var resultUsers = users
                    .asSequence()
                    .filter { it.fbId != globalCurrentUser?.uid }
                    .map { user ->
                        UserModel(user.fbId,
                            username = user.username,
                            userImage = user.userimage
                        )
                    }
                    .toList()

                // The invited map is keyed by uid; followers [a, b, c] with invited {b=true}
                // become [a, c]. The earlier filter also drops the current user, and when
                // globalCurrentUser is null no user is dropped there.
                if (isNotBlankOrEmpty(specialEventId)) {
                    resultUsers = resultUsers
                        .filter { !result.containsKey(it.uid) }
                }

                resultUsers
            }

        val subscription = observable
            .fromIoToMainThread()
            .doOnError { e ->
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "Error on InviteWritersSearchPresenter::findUserOnFirebase")
                }
            }
            .subscribe { result ->
                view.onWritersSuggestedLoaded(currentSuggestedWriters)
                // The list is cleared and refilled in place, so the view's reference from the
                // first call now holds the new users.
                currentSuggestedWriters.clear()
                currentSuggestedWriters.addAll(result)
                view.onWritersSuggestedLoaded(currentSuggestedWriters)
            }

        addDisposableToComposition(subscription)
    }

    override fun findFollowersOnFirebase(query: String, specialEventId: String) {
        // Blank queries return at once without a request, leaving the previous suggestions on
        // screen.
        if (query.isBlank()) return

        val observable = ApiClient.searchFollowers(query, 15)
            .map { response ->
                response.data
                    .map { model ->
                        val userimage = model.userimage ?: "https://images.example/empty_avatar.png"
                        DiscoverApiUserModel(model.fbId, model.username, userimage, isVerified = model.verified)
                    }
            }
            .flatMapMaybe { users ->
                if (isNotBlankOrEmpty(specialEventId)) {
                    val params = InteractorParams.create()
                    params.putString("contest.id", specialEventId)
                    getUserContestInvitedUsersInteractor.build(params)
                        .map { result -> Pair(first = users, second = result) }
                } else {
                    Maybe.just(Pair(first = users, second = hashMapOf<String, Boolean>()))
                }
            }
            .map { (users, result) ->
                var resultUsers = users
                    .asSequence()
                    .filter { it.fbId != globalCurrentUser?.uid }
                    .map { user ->
                        UserModel(user.fbId,
                            username = user.username,
                            userImage = user.userimage
                        )
                    }
                    .toList()

                if (isNotBlankOrEmpty(specialEventId)) {
                    resultUsers = resultUsers
                        .filter { !result.containsKey(it.uid) }
                }

                resultUsers
            }

        val subscription = observable
            .fromIoToMainThread()
            .doOnError { error ->
                if (Timber.treeCount() > 0) {
                    Timber.e(error, "Error on InviteWritersSearchPresenter::findUserOnFirebase")
                }
            }
            .doOnComplete {
                if (Timber.treeCount() > 0) {
                    // Logs with no throwable attached once the search stream finishes.
                    Timber.d(null as Throwable?, "Search for user $query completed")
                }
            }
            .subscribe { result ->
                currentSuggestedWriters.clear()
                currentSuggestedWriters.addAll(result)

                view.onWritersSuggestedLoaded(currentSuggestedWriters)
            }

        addDisposableToComposition(subscription)
    }

    override fun updateWriters(story: FeedStoryModel, writers: List<String>) {
        // Each id maps to true; duplicates collapse, so ["u1", "u1", "u2"] becomes {u1=true,
        // u2=true}. The story's previous writers map is replaced and the same story object goes
        // back to the view.
        story.writers = writers.map { it to true }.toMap(HashMap())
        view.onWritersUpdated(story)
    }

    override fun inviteUserToSpecialEvent(
        specialEventId: String,
        specialEventTitle: String,
        story: FeedStoryModel,
        writers: List<String>
    ) {
        // Only the first writer is invited; an empty list sends no request and triggers no view
        // callback.
        writers.getOrNull(0)?.let { writerToInvite ->


            val invitationModel = UserSpecialEventInvitation(
                story.title,
                story.description,
                story.hostId,
                story.username,
                story.thumbnail,
                story.userImage,
                story.category,
                specialEventId,
                specialEventTitle
            )

            // The invitation copies the story's display fields together with the event id and
            // title, addressed to the chosen writer.
            val request = SpecialEventInviteUserRequestApiModel(writerToInvite, invitationModel, specialEventId)

            val subscription = ApiClient.inviteUserToSpecialEvent(request)
                .fromIoToMainThread()
                .doOnError { error ->
                    if (Timber.treeCount() > 0) {
                        Timber.e(error, "Error on InviteWritersSearchPresenter::inviteUserToSpecialEvent")
                    }

                    // On failure the view gets onError; success calls onSpecialEventInvitationSent
                    // instead.
                    view.onError()
                }
                .subscribe {
                    view.onSpecialEventInvitationSent()
                }

            addDisposableToComposition(subscription)
        }
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed first so no callback reaches the view while the base class
        // detaches it.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
