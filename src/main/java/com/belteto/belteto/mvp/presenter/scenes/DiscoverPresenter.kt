/*
 * Drives a discover screen that shows trending users the current user does not follow yet and, on
 * request, users matching a username query, pushing either list to the view through
 * setDiscoverUsers. Two cached lists, trending and found, hold the rows, and follow actions and
 * bus events update the isSubscribed flag of the matching row in one of them. Each network result
 * is combined with the current user's follow entries before it reaches the view. Rx subscriptions
 * are added to the presenter's composition and disposed in detachView, while the bus subscription
 * is kept in KBus under a fixed key.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.SubscriptionStateChangedEvent
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.find.FindUserByUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserFollowsInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.view.scenes.DiscoverContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.followUser
import com.belteto.belteto.remote.getTrendingUsers
import com.belteto.belteto.remote.models.FollowRequestApiModel
import com.belteto.belteto.state.StoriesFeedReloadState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import org.kodein.di.generic.instance
import timber.log.Timber

class DiscoverPresenter : BaseMvpRxPresenter<DiscoverContract.View>(), DiscoverContract.Presenter {


    private val findUserByUsernameInteractor by instance<FindUserByUsernameInteractor>()
    private val getUserFollowsInteractor by instance<GetUserFollowsInteractor>()

    /**
     * Cache of the trending result; while it is non-empty getDiscoverUsers reuses it instead of
     * calling the API again.
     */
    private val currentDiscoverUsers = arrayListOf<DiscoverUserModel>()
    private val currentFoundUsers = arrayListOf<DiscoverUserModel>()

    /**
     * Selects which list subscriptionStateChangeConsumer updates; it is set true when search
     * results arrive and false whenever the trending list is shown.
     */
    private var isInSearchState = false

    override fun getDiscoverUsers() {
        // Only the first call, or the first after onParentControllerPostDestroyView clears the
        // cache, fetches; later calls reshow the cache and drop any search results.
        if (currentDiscoverUsers.isEmpty()) {
            val singleTrendingUsers = ApiClient.getTrendingUsers()
                .observeOn(Schedulers.computation())

            val singleFollowUsers = getUserFollowsInteractor
                .build(null).toSingle()

            // Zip waits for both the trending users and the follow entries, so an error in either
            // one fails the whole chain and nothing reaches the view.
            val zippedTrendingUsersAndFollowUsers = singleTrendingUsers
                .zipWith(singleFollowUsers)
                .map { (trendingUsers, followEntryList) ->
                    trendingUsers.users.find { it.key == globalCurrentUser?.uid }?.let { trendingUser ->
                        trendingUsers.users.remove(trendingUser)
                    }
                    // Keeps only users whose key is not the first element of any follow entry,
                    // e.g. trending a, b, c with a follow entry for b gives a and c, so every row
                    // starts unfollowed.
                    trendingUsers.users.filter { apiPublicUserModel ->
                        followEntryList.find { it.first == apiPublicUserModel.key } == null
                    }
                }
                .observeOn(Schedulers.io())
                .map { listOfApiPublicUserModels ->
                    listOfApiPublicUserModels.map { apiPublicUserModel ->
                        val imageUrl = S3Helper.getProfilePictureUrl(
                            apiPublicUserModel.key
                        )
                        DiscoverUserModel(
                            key = apiPublicUserModel.key,
                            username = apiPublicUserModel.username,
                            avatarUrl = imageUrl
                        )
                    }
                }

            zippedTrendingUsersAndFollowUsers.fromIoToMainThread()
                .doOnError { throwable ->
                    if (Timber.treeCount() > 0) Timber.e(
                        throwable,
                        "Error on DiscoverPresenter::getDiscoverUsers"
                    )
                }
                .subscribe { list ->
                    currentDiscoverUsers.addAll(list)
                    isInSearchState = false
                    // forceNotify is true because the list contents were just replaced.
                    view.setDiscoverUsers(
                        users = currentDiscoverUsers,
                        isSearch = false,
                        forceNotify = true
                    )
                }.let {
                    addDisposableToComposition(it)
                }
        } else {
            currentFoundUsers.clear()
            isInSearchState = false
            // Only the users are passed here, so isSearch and forceNotify take the view's
            // defaults.
            view.setDiscoverUsers(users = currentDiscoverUsers)
        }
    }

    override fun findUserOnFirebase(query: String) {
        // A blank query leaves the lists, the search state and the view unchanged.
        if (query.isBlank()) return
        val params = InteractorParams.create().apply {
            putString("query", query)
        }
        val findUserByUsernameObservable = findUserByUsernameInteractor.build(params)
            .observeOn(Schedulers.computation())

        val getUserFollowsObservable = getUserFollowsInteractor
            .build(null).toObservable()

        // Observable zip pairs the n-th search emission with the n-th follow emission, so each
        // search result needs its own follow list.
        val zippedFindUserAndGetUserFollow = findUserByUsernameObservable
            .zipWith(getUserFollowsObservable)
            .map { (listOfDiscoverModels, followEntryList) ->
                listOfDiscoverModels.forEach { discoverUserModel ->
                    discoverUserModel.isSubscribed = followEntryList.find {
                        it.first == discoverUserModel.key
                    } != null
                }
                // The signed-in user is removed from the search results as well; this needs the
                // emitted list to be mutable.
                listOfDiscoverModels.find { it.key == globalCurrentUser?.uid }?.let { trendingUser ->
                    listOfDiscoverModels.remove(trendingUser)
                }
                listOfDiscoverModels
            }

        zippedFindUserAndGetUserFollow.fromIoToMainThread()
            .doOnError { throwable ->
                if (Timber.treeCount() > 0) Timber.e(
                    throwable,
                    "Error on DiscoverPresenter::findUserOnFirebase"
                )
            }
            .doOnComplete {
                if (Timber.treeCount() > 0) Timber.d("Search for user $query completed")
            }
            .subscribe { list ->
                isInSearchState = true
                // Clearing first makes each search result replace the previous one rather than add
                // to it.
                currentFoundUsers.clear()
                currentFoundUsers.addAll(list)
                view.setDiscoverUsers(
                    users = currentFoundUsers,
                    isSearch = true,
                    forceNotify = true
                )
            }.let {
                addDisposableToComposition(it)
            }
    }

    override fun followUser(followeeId: String, followeeUsername: String) {
        // The list to update is chosen by whether search results exist, not by isInSearchState.
        if (currentFoundUsers.isEmpty()) {
            // The row is marked as followed before the request is sent; it is reverted if the
            // request fails, but not if the username check below returns early.
            currentDiscoverUsers.firstOrNull { it.key == followeeId }?.apply {
                isSubscribed = true
            }
            view.setDiscoverUsers(currentDiscoverUsers)
        } else {
            currentFoundUsers.firstOrNull { it.key == followeeId }?.apply {
                isSubscribed = true
            }
            // The second argument marks the list as search results.
            view.setDiscoverUsers(currentFoundUsers, true)
        }
        val currentUserUsername = globalCurrentUser?.username
        if (currentUserUsername == null) {
            if (Timber.treeCount() > 0) Timber.e("Error on DiscoverPresenter::followUser. Attempted to follow an user but the current user username is null!")
            return
        }
        val followRequestApiModel = FollowRequestApiModel(
            followeeId,
            followeeUsername,
            currentUserUsername
        )

        // On success the followee is recorded in StoriesFeedReloadState with action 1.
        ApiClient.followUser(followRequestApiModel)
            .fromIoToMainThread()
            .doOnError { throwable ->
                if (Timber.treeCount() > 0) Timber.e(
                    throwable,
                    "Error on DiscoverPresenter::followUser"
                )
            }
            .doOnSuccess {
                (StoriesFeedReloadState.addStateForEvaluation(followeeId = followeeId, action = 1))
            }
            .subscribe({}, {
                // Both lists are reset because the row may be in either; the view then shows
                // whichever list the same empty check as above selects.
                currentDiscoverUsers.firstOrNull { it.key == followeeId }?.isSubscribed = false
                currentFoundUsers.firstOrNull { it.key == followeeId }?.isSubscribed = false
                if (currentFoundUsers.isEmpty()) {
                    view.setDiscoverUsers(currentDiscoverUsers)
                } else {
                    view.setDiscoverUsers(currentFoundUsers, true)
                }
            })
            .let {
                addDisposableToComposition(it)
            }
    }

    companion object {
        private const val SUBSCRIPTION_STATE_SUBSCRIBER = "subscriptionStateSubscriber"
    }

    /**
     * Applies an event's state to the row whose key equals the event's userId in the list chosen
     * by isInSearchState, then refreshes the view without forceNotify; a userId with no row still
     * triggers the refresh.
     */
    private val subscriptionStateChangeConsumer: (SubscriptionStateChangedEvent) -> Unit =
        { data ->
            if (isInSearchState) {
                currentFoundUsers.firstOrNull { it.key == data.userId }?.apply {
                    isSubscribed = data.state
                }
                view.setDiscoverUsers(
                    users = currentFoundUsers,
                    isSearch = true,
                    forceNotify = false
                )
            } else {
                currentDiscoverUsers.firstOrNull { it.key == data.userId }?.apply {
                    isSubscribed = data.state
                }
                view.setDiscoverUsers(
                    users = currentDiscoverUsers,
                    isSearch = false,
                    forceNotify = false
                )
            }
        }

    override fun subscribeToSubscriptionChanges() {
        // Each call adds another subscription under the same key, so two calls make every event
        // run the consumer twice.
        val disposable = KBus.publishSubject.ofType(SubscriptionStateChangedEvent::class.java)
            .subscribe(subscriptionStateChangeConsumer)
        // Disposables are grouped per key so they can be released together on unsubscribe
        val compositeDisposable = KBus.disposables[SUBSCRIPTION_STATE_SUBSCRIBER]
            ?: CompositeDisposable().also { KBus.disposables[SUBSCRIPTION_STATE_SUBSCRIBER] = it }
        compositeDisposable.add(disposable)
        if (Timber.treeCount() > 0) Timber.d("Subscribed to subscription state changes")
    }

    override fun unsubscribeFromSubscribtionChanged() {
        // Releases everything registered under the key used by subscribeToSubscriptionChanges.
        KBus.unsubscribe(SUBSCRIPTION_STATE_SUBSCRIBER)
        if (Timber.treeCount() > 0) Timber.d("Unsubscribed from subscription state changes")
    }

    override fun isUserAnonymous(): Boolean {
        // Returns false when no user is set, otherwise the user's isAnonymous value; a null
        // isAnonymous counts as true.
        return globalCurrentUser != null && globalCurrentUser?.isAnonymous ?: true
    }

    override fun onParentControllerPostDestroyView() {
        // Clearing both caches makes the next getDiscoverUsers fetch from the API again.
        currentDiscoverUsers.clear()
        currentFoundUsers.clear()
        super.onParentControllerPostDestroyView()
    }

    override fun detachView(retainInstance: Boolean) {
        // Pending requests are disposed before the base class detaches the view, so their
        // callbacks do not reach a detached view.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
