/*
 * Keeps the home screen's background work running: it tracks the signed-in user, network status,
 * the verified, moderator and Discord admin user lists, app configuration and the active contest,
 * stores them in global state and passes changes to the view. attachView registers a Firebase auth
 * listener and subscribes to observation-state bus events. A true event starts every observer and
 * bus subscription on a new thread, and a false one stops them all. Each observer is guarded by
 * its own AtomicBoolean and stored under a tag, so repeated starts keep one subscription and each
 * can be disposed alone. Each current-user emission also starts the basic-information observer,
 * while the other methods run one-off requests and shared-preference checks.
 */
package com.belteto.belteto.mvp.presenter

import android.os.Handler
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.isTrue
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.firebase.auth.FirebaseAuth
import com.onesignal.OneSignal
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.common.bus.events.ChangeObservationsSateEvent
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.bus.events.StoryPublishedEvent
import com.belteto.belteto.common.bus.events.StoryStrikeEvent
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.exceptions.UserDeletedException
import com.belteto.belteto.common.extensions.fromComputationToMainThread
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.isDebugOrStagingBuild
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalActiveContest
import com.belteto.belteto.global.globalAppConfiguration
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalDiscordAdminUsers
import com.belteto.belteto.global.globalInternetObservingSettings
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.configuration.ObserveAppConfigurationInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitesInteractor
import com.belteto.belteto.mvp.model.interactors.event.ObserveActiveContestInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveDiscordAdminsUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveModeratorUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveVerifiedUsersInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateEmptyStoryInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.HomeControllerContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.firstTimeBlaze
import com.belteto.belteto.remote.postStrike
import com.belteto.belteto.remote.rewardReferralLink
import com.belteto.belteto.remote.models.StoryLineRevealedApiModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.schedulers.Schedulers
import jonathanfinerty.once.Once
import org.kodein.di.generic.instance
import retrofit2.HttpException
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Presenter whose observers run only between a true and a false ChangeObservationsSateEvent, and
 * whose bus subscriptions and Rx disposables are keyed by the tags in the companion object.
 */
class HomeControllerPresenter : BaseMvpRxPresenter<HomeControllerContract.View>(), HomeControllerContract.Presenter {

    // <editor-fold desc="Injected Interactors">
    private val observeCurrentUserDataInteractor by instance<ObserveCurrentUserDataInteractor>()
    private val observeAppConfigurationInteractor by instance<ObserveAppConfigurationInteractor>()
    private val observeVerifiedUsersInteractor by instance<ObserveVerifiedUsersInteractor>()
    private val observeModeratorUsersInteractor by instance<ObserveModeratorUsersInteractor>()
    private val observeDiscordAdminsUsersInteractor by instance<ObserveDiscordAdminsUsersInteractor>()
    private val observeActiveContestInteractor by instance<ObserveActiveContestInteractor>()
    private val getUserContestInvitesInteractor by instance<GetUserContestInvitesInteractor>()
    private val createEmptyStoryInteractor by instance<CreateEmptyStoryInteractor>()
    private val logoutUserInteractor by instance<LogoutUserInteractor>()

    //</editor-fold>

    // <editor-fold desc="Fields">
    companion object {
        // KBus subscriber keys and disposable tags; subscribe and unsubscribe must use the same
        // key, and each stop method disposes only the subscription stored under its tag.
        private const val STORY_PUBLISHED_BUS_SUBSCRIBER = "storyPublishedSubscriber"
        private const val AUTH_LISTENER_BUS_SUBSCRIBER = "authListenerSubscriber"
        private const val STRIKES_BUS_SUBSCRIBER = "strikesSubscriber"
        private const val OBSERVATION_STATE_BUS_SUBSCRIBER = "observationStateBusSubscriber"
        private const val NETWORK_CONNECTIVITY_OBSERVER_DISPOSABLE_TAG = "networkConnectivityObserver"
        private const val BASIC_INFORMATION_OBSERVER_DISPOSABLE_TAG = "basicInformationObserver"
        private const val GLOBAL_USER_OBSERVER_DISPOSABLE_TAG = "globalUserObserver"
        private const val CONTESTS_DISPOSABLE_TAG = "contestsObserver"
    }

    /**
     * Gate read by the auth listener and the observation-state consumer; while false, neither of
     * them starts any observation, and only authStateListenerStatusConsumer changes it.
     */
    private var shouldSpinUpObservers = true

    /**
     * Stories published from this device that the backend still holds as pending; the share
     * prompt adds each one once.
     */
    private val localPendingStories = CopyOnWriteArrayList<FeedStoryModel>()

    /**
     * Firebase calls this listener when it is registered and on every sign-in change. The user
     * observation restarts only when the signed-in uid differs from the cached global user, for
     * example cached "a" and remote "b"; equal uids leave the running stream alone.
     */
    private val firebaseAuthStateListener = FirebaseAuth.AuthStateListener {
        if (it.currentUser != null && shouldSpinUpObservers) {
            val globalCurrentUserUid = globalCurrentUser?.uid
            val remoteCurrentUserUid = it.currentUser?.uid

            // Also true when globalCurrentUser is still null, because null differs from any
            // signed-in uid, so the first callback starts the observation.
            val currentUserDataHasChanged = globalCurrentUserUid != remoteCurrentUserUid

            if (currentUserDataHasChanged) {
                // The stop must come first: it clears isObservingUser, and without that the
                // compareAndSet in observeCurrentUser would refuse to start a new stream.
                stopObservingCurrentUser()
                observeCurrentUser()
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Consumers">
    private val strikesConsumer: (StoryStrikeEvent) -> Unit = {
        val model = StoryLineRevealedApiModel(it.storyId, it.seriesId, it.started, it.finished)

        val disposable = ApiClient.postStrike(model)
            .fromIoToMainThread()
            .doOnError {
                // Logging runs only when a Timber tree is planted, and the same check comes before
                // every log call in this class.
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in StoryReaderPresenter::addStrikeToStory")
                }
            }.subscribe()

        addDisposableToComposition(disposable)
    }

    /**
     * A true status re-registers the auth listener and reopens the gate. A false status stops the
     * user stream, removes the listener and closes the gate, so a later observation-state event
     * cannot restart anything until a true status arrives.
     */
    private val authStateListenerStatusConsumer: (ChangeAuthStateListenerStatusEvent) -> Unit = {
        if (it.status) {
            FirebaseAuth.getInstance().addAuthStateListener(firebaseAuthStateListener)
            if (Timber.treeCount() > 0) Timber.d("Firebase Authentication listener manually registered")

            shouldSpinUpObservers = true
        } else {
            stopObservingCurrentUser()
            FirebaseAuth.getInstance().removeAuthStateListener(firebaseAuthStateListener)
            if (Timber.treeCount() > 0) Timber.d("Firebase Authentication listener manually unregistered")

            shouldSpinUpObservers = false
        }
    }

    /**
     * A true status starts all six observers and bus subscriptions, and a false status stops the
     * same six plus the basic-information observer, which observeCurrentUser starts on its own.
     */
    private val observationsStateConsumer: (ChangeObservationsSateEvent) -> Unit = {
        if (it.status) {
            // Startup runs on a new thread at the highest Java thread priority. The gate is read
            // inside that thread, so a false auth-status event that arrives before it runs still
            // blocks the startup.
            thread(priority = 10) {
                if (shouldSpinUpObservers) {
                    observeCurrentUser()
                    observeNetworkStatus()
                    observeContest()
                    subscribeToConsumeStrikes()
                    subscribeToChangeAuthListenerStatus()
                    subscribeToNewPublishedStory()
                }
            }
        } else {
            stopObservingCurrentUser()
            stopObservingNetworkStatus()
            stopObservingBasicRequiredInformation()
            stopObservingContests()
            unsubscribeFromConsumingStrikes()
            unsubscribeFromChangingAuthListenerStatus()
            unsubscribeFromNewPublishedStory()
        }
    }

    /**
     * Forwards each locally published story to the view without any filtering.
     */
    private val storyPublishedConsumer: (StoryPublishedEvent) -> Unit = {
        view.onNewStoryPublished(it.story)
    }

    // </editor-fold>

    // <editor-fold desc="Atomic Booleans">
    private val isObservingUser: AtomicBoolean = AtomicBoolean(false)
    /**
     * Each flag is set by compareAndSet in its observe or subscribe method and cleared by its stop
     * or unsubscribe method or by the stream's cancel or error callback, so calling a start method
     * twice leaves one subscription.
     */
    private val isObservingNetworkStatus: AtomicBoolean = AtomicBoolean(false)
    private val isObservingBasicRequiredInformation: AtomicBoolean = AtomicBoolean(false)
    private val isObservingContests: AtomicBoolean = AtomicBoolean(false)
    private val isSubscribedToStrikesConsumer = AtomicBoolean(false)
    private val isSubscribedToAuthStateStatusConsumer = AtomicBoolean(false)
    private val isSubscribedToStoryPublishedConsumer = AtomicBoolean(false)
    // </editor-fold>

    // <editor-fold desc="Contests Fields">

    /**
     * To avoid issues with multiple calls of the [checkForContestInvitesIfNeeded]
     * method, only one check is performed until the contests observation is stopped.
     */
    private val hasDisplayedContestInvites = AtomicBoolean(false)

    /**
     * Delay applied before requesting the user's contest invitations. It is reset
     * to zero once a check has completed.
     */
    private var delayInvitationsCheckBy = 4500L
    //</editor-fold>

    // <editor-fold desc="Base Implementations">

    override fun attachView(view: HomeControllerContract.View) {
        // Only the auth listener, push-token post and observation-state subscription are set up
        // here; the observers wait for a true ChangeObservationsSateEvent.
        super.attachView(view)
        FirebaseAuth.getInstance().addAuthStateListener(firebaseAuthStateListener)
        if (Timber.treeCount() > 0) Timber.d("Firebase Authentication listener registered")

        registerOneSignalPushToken()

        KBus.subscribe(OBSERVATION_STATE_BUS_SUBSCRIBER, observationsStateConsumer)
    }

    // </editor-fold>

    // <editor-fold desc="Interface Implementations">

    // <editor-fold desc="HomeControllerContract.Presenter">
    override fun observeCurrentUser() {
        // Only the first caller while the flag is false builds the stream; later calls return at
        // once until a stop, cancel or non-deletion error clears the flag.
        if (isObservingUser.compareAndSet(false, true)) {

            val observable = observeCurrentUserDataInteractor.build(InteractorParams.EMPTY)
                .flatMap {
                    // Each user model from the interactor is wrapped in a Flowable that emits it
                    // once and is then run through fromIoToMainThread.
                    Flowable
                        .create<UserModel>({ emitter: FlowableEmitter<UserModel> -> emitter.onNext(it) }, BackpressureStrategy.BUFFER)
                        .fromIoToMainThread()
                }.doOnSubscribe {
                    if (Timber.treeCount() > 0) Timber.d("Initializing global current user remote changes observation")
                }.doOnCancel {
                    isObservingUser.set(false)
                    if (Timber.treeCount() > 0) Timber.d("Stopped ${globalCurrentUser?.uid} (global current user) remote changes observation")
                }.doOnError {
                    // After a deleted-user error the flag stays set, so no new user stream starts
                    // until stopObservingCurrentUser clears it, and logoutUser sends the view to
                    // its account-deleted state.
                    if (it is UserDeletedException) {
                        logoutUser()
                    } else {
                        isObservingUser.set(false)
                        if (Timber.treeCount() > 0) Timber.e(it, "Error on HomeControllerPresenter::observeCurrentUser")
                    }
                }

            val disposable = observable
                .fromIoToMainThread()
                .subscribe {
                    val model = it

                    // The swap callback fires before the global is overwritten, so the view can
                    // still read the old user; for example, a cached null followed by user "x"
                    // counts as a swap.
                    if (model?.uid != globalCurrentUser?.uid) {
                        if (Timber.treeCount() > 0) Timber.d("Global current user has been swapped from ${globalCurrentUser?.uid} to ${model?.uid}")
                        view.onGlobalCurrentUserSwapped(model)
                    }

                    globalCurrentUser = model

                    // Runs on every user emission, but the compareAndSet in
                    // observeBasicRequiredInformation makes only the first one subscribe.
                    observeBasicRequiredInformation()
                }

            addDisposableToComposition(disposable, GLOBAL_USER_OBSERVER_DISPOSABLE_TAG)
        }
    }

    /**
     * Clearing the flag before disposing lets an immediate observeCurrentUser call start a new
     * stream.
     */
    override fun stopObservingCurrentUser() {
        isObservingUser.set(false)
        disposeSingleSubscription(GLOBAL_USER_OBSERVER_DISPOSABLE_TAG)
    }

    /**
     * When OneSignal has no subscription user id yet, nothing is posted. Otherwise the id is sent
     * to the React Native side after 3500 ms, as a "token" entry in a bundle on the event
     * "oneSignalPushTokenChanged".
     */
    override fun registerOneSignalPushToken() {
        val userId = OneSignal.getPermissionSubscriptionState().subscriptionStatus.userId

        if (userId != null) {
            // The Handler is bound to the main looper taken from the presenter's context, so the
            // delayed post runs on the main thread.
            Handler(context.mainLooper).postDelayed(object : Runnable {
                override fun run() {
                    val bundle = Bundlify()
                        .apply { put("token", userId) }
                        .bundle

                    KBus.post(ReactNativeEvent("oneSignalPushTokenChanged", bundle))
                }
            }, 3500)
        }
    }

    /**
     * Each connectivity value is passed to the view as it arrives; the flag clears on dispose or
     * error, so the next call to this method can restart it.
     */
    override fun observeNetworkStatus() {
        if (isObservingNetworkStatus.compareAndSet(false, true)) {
            val disposable = ReactiveNetwork.observeInternetConnectivity(globalInternetObservingSettings)
                .fromIoToMainThread()
                .doOnSubscribe {
                    if (Timber.treeCount() > 0) Timber.d("Initializing network status observation")
                }.doOnDispose {
                    isObservingNetworkStatus.set(false)
                    if (Timber.treeCount() > 0) Timber.d("Stopped observing network status")
                }.doOnError {
                    isObservingNetworkStatus.set(false)
                    if (Timber.treeCount() > 0) Timber.e(it, "Error on HomeControllerPresenter::observeNetworkStatus")
                }
                .subscribe {
                    view.reactToNetworkChanges(it)
                }

            addDisposableToComposition(disposable, NETWORK_CONNECTIVITY_OBSERVER_DISPOSABLE_TAG)
        }
    }

    override fun stopObservingNetworkStatus() {
        isObservingNetworkStatus.set(false)
        disposeSingleSubscription(NETWORK_CONNECTIVITY_OBSERVER_DISPOSABLE_TAG)
    }

    /**
     * Verified Users
     * Moderator Users
     * Discord Admin Users
     * App Configurations
     */
    override fun observeBasicRequiredInformation() {
        // The nested combineLatest calls produce pairs shaped as ((verified, moderators),
        // discordAdmins) paired with configuration. Nothing is emitted until all four sources have
        // emitted once, and after that any single change emits again.
        if (isObservingBasicRequiredInformation.compareAndSet(false, true)) {
            val observable = observeVerifiedUsersInteractor.build(null)
                .combineLatest(observeModeratorUsersInteractor.build(null))
                .combineLatest(observeDiscordAdminsUsersInteractor.build(null))
                .combineLatest(observeAppConfigurationInteractor.build(null))
                .fromComputationToMainThread()
                .doOnSubscribe {
                    if (Timber.treeCount() > 0) Timber.d("Initializing basic required information observation")
                }.doOnCancel {
                    isObservingBasicRequiredInformation.set(false)
                    if (Timber.treeCount() > 0) Timber.d("Stopped observing basic required information")
                }.doOnError {
                    isObservingBasicRequiredInformation.set(false)
                    if (Timber.treeCount() > 0) Timber.e(it, "Error on HomeControllerPresenter::observeBasicRequiredInformation")
                    // The view also gets the loaded signal on failure; in that case the global
                    // lists and configuration keep whatever values they last held.
                    view.onRequiredBasicInformationLoaded()
                }

            // Every combined emission overwrites all four globals, then first asks the view to
            // check for app version updates and then signals that loading is done.
            val disposable = observable.subscribe {
                val verifiedAndModerators = it.first
                val model = it.second

                val verifiedModerators = verifiedAndModerators.first
                val discordAdmins = verifiedAndModerators.second

                val verifiedUsers = verifiedModerators.first
                val moderatorUsers = verifiedModerators.second

                globalVerifiedUsers = verifiedUsers
                globalModeratorUsers = moderatorUsers
                globalDiscordAdminUsers = discordAdmins

                globalAppConfiguration = model

                view.reactToAppVersionUpdates(model)

                view.onRequiredBasicInformationLoaded()
            }

            addDisposableToComposition(disposable, BASIC_INFORMATION_OBSERVER_DISPOSABLE_TAG)
        }
    }

    override fun stopObservingBasicRequiredInformation() {
        isObservingBasicRequiredInformation.set(false)
        disposeSingleSubscription(BASIC_INFORMATION_OBSERVER_DISPOSABLE_TAG)
    }

    override fun observeContest() {
        // Some stores the contest and may trigger the one invitation check; None clears the global
        // active contest.
        if (isObservingContests.compareAndSet(false, true)) {
            val observable = observeActiveContestInteractor.build(null)
                .doOnSubscribe {
                    if (Timber.treeCount() > 0) Timber.d("Initializing active contest observation")
                }.doOnCancel {
                    isObservingContests.set(false)
                    if (Timber.treeCount() > 0) Timber.d("Stopped observing active contents")
                }.doOnError {
                    isObservingContests.set(false)
                    if (Timber.treeCount() > 0) Timber.e(it, "Error on HomeControllerPresenter::observeContest")
                }.fromIoToMainThread()

            val disposable = observable.subscribe {
                when (it) {
                    is Optional.Some -> {
                        globalActiveContest = it.element
                        checkForContestInvitesIfNeeded(it.element)
                    }

                    is Optional.None -> globalActiveContest = null
                }
            }

            addDisposableToComposition(disposable, CONTESTS_DISPOSABLE_TAG)
        }
    }

    /**
     * Resetting hasDisplayedContestInvites here is the only way another invitation check can
     * happen later.
     */
    override fun stopObservingContests() {
        isObservingContests.set(false)
        hasDisplayedContestInvites.set(false)
        disposeSingleSubscription(CONTESTS_DISPOSABLE_TAG)
    }

    override fun subscribeToConsumeStrikes() {
        // The compareAndSet stops a second registration under the same key while the first is
        // active; the matching unsubscribe clears the flag whether or not a subscription exists.
        if (isSubscribedToStrikesConsumer.compareAndSet(false, true)) {
            KBus.subscribe(STRIKES_BUS_SUBSCRIBER, strikesConsumer)

            if (Timber.treeCount() > 0) Timber.d("Subscribed to consume strikes from stories or series")
        }
    }

    override fun unsubscribeFromConsumingStrikes() {
        KBus.unsubscribe(STRIKES_BUS_SUBSCRIBER)
        isSubscribedToStrikesConsumer.set(false)
        if (Timber.treeCount() > 0) Timber.d("Unsubscribed from consuming strikes from stories or series")
    }

    override fun subscribeToChangeAuthListenerStatus() {
        if (isSubscribedToAuthStateStatusConsumer.compareAndSet(false, true)) {
            KBus.subscribe(AUTH_LISTENER_BUS_SUBSCRIBER, authStateListenerStatusConsumer)

            if (Timber.treeCount() > 0) Timber.d("Subscribed to consume changes of the auth listener status")
        }
    }

    override fun unsubscribeFromChangingAuthListenerStatus() {
        KBus.unsubscribe(AUTH_LISTENER_BUS_SUBSCRIBER)
        isSubscribedToAuthStateStatusConsumer.set(false)
        if (Timber.treeCount() > 0) Timber.d("Unsubscribed from consuming changes of the auth listener status")
    }

    override fun subscribeToNewPublishedStory() {
        if (isSubscribedToStoryPublishedConsumer.compareAndSet(false, true)) {
            KBus.subscribe(STORY_PUBLISHED_BUS_SUBSCRIBER, storyPublishedConsumer)

            if (Timber.treeCount() > 0) Timber.d("Subscribed to consume new story published events")
        }
    }

    override fun unsubscribeFromNewPublishedStory() {
        KBus.unsubscribe(STORY_PUBLISHED_BUS_SUBSCRIBER)
        isSubscribedToStoryPublishedConsumer.set(false)
        if (Timber.treeCount() > 0) Timber.d("Unsubscribed from consuming new story published events")
    }

    /**
     * The chosen type goes under the "story.type" key, and the created story is passed to the
     * view. Errors are only logged, and the disposable has no tag, so it ends only when every
     * subscription is disposed.
     */
    override fun createEmptyStory(storyType: StoryType) {
        val params = InteractorParams.create()
        params.putObject("story.type", storyType)

        val observable = createEmptyStoryInteractor.build(params)
            .observeOn(Schedulers.io())

        val disposable = observable
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(it, "Error in HomeControllerPresenter::createEmptyStory")
            }.subscribe {
                view.onNewStoryCreated(it)
            }

        addDisposableToComposition(disposable)
    }

    override fun giveFirstTimeBlazeIfNeeded(userId: String?) {

        /**
         * If the user has not been identified, it means that we are working under the
         * first time blaze for non logged in users
         */
        val shouldNotGiveFreeBlaze = if (userId?.isNotBlankOrEmpty() == true) {
            // Blaze-given user ids are kept as one comma-joined string that starts with a comma,
            // for example ",u1,u2"; split gives ["", "u1", "u2"], so the check matches whole ids
            // only.
            GlobalSharedPreferences.getString("usersGiveBlaze", "").split(',').contains(userId)
        } else {
            // Without a user id, one device-wide boolean records whether the anonymous grant was
            // made.
            GlobalSharedPreferences.getBoolean("gaveFirstTimeBlaze", false)
        }

        if (shouldNotGiveFreeBlaze) return

        val disposable = ApiClient.firstTimeBlaze()
            .fromIoToMainThread()
            .doOnError {
                // An HTTP 401 is treated like a grant already made, so the same marker as the
                // success path is stored and the request is not repeated for that user or device;
                // other errors are only logged.
                if (it is HttpException && it.code() == 401) {
                    if (userId?.isNotBlankOrEmpty() == true) {
                        GlobalSharedPreferences.put("usersGiveBlaze", GlobalSharedPreferences.getString("usersGiveBlaze", "") + ",$userId").apply()
                    } else {
                        GlobalSharedPreferences.put("gaveFirstTimeBlaze", true).apply()
                    }
                } else {
                    if (Timber.treeCount() > 0) Timber.e(it, "Error in HomeControllerPresenter::giveFirstTimeBlazeIfNeeded")
                }
            }.doOnSubscribe {
                if (Timber.treeCount() > 0) Timber.d("Giving user first time Blaze...")
            }.subscribe {
                if (userId?.isNotBlankOrEmpty() == true) {
                    // Appends ",id" to the stored list, keeping the leading-comma format that the
                    // split check above expects.
                    GlobalSharedPreferences.put("usersGiveBlaze", GlobalSharedPreferences.getString("usersGiveBlaze", "") + ",$userId").apply()
                } else {
                    GlobalSharedPreferences.put("gaveFirstTimeBlaze", true).apply()
                }

                if (Timber.treeCount() > 0) Timber.d("Gave user first time Blaze")
            }

        addDisposableToComposition(disposable)
    }

    override fun payLinkReferralBonusIfNeeded(deviceId: String) {
        val linkItemId = GlobalSharedPreferences.getString("linkItemId", "")
        val linkReferredBy = GlobalSharedPreferences.getString("linkReferredBy", "")
        val paidLinkReferral = GlobalSharedPreferences.getInt("paidLinkReferral", -1)

        // Returns early when the reward is already marked as paid (value 1) or when either stored
        // referral field is blank; the default of -1 counts as unpaid.
        if (paidLinkReferral == 1 || linkReferredBy.isBlank() || linkItemId.isBlank()) return

        // The install flag is true only when the stored value is exactly 1, so the default -1
        // means a non-install referral.
        val isInstall = GlobalSharedPreferences.getInt("isReferralInstall", -1) == 1

        val disposable = ApiClient.rewardReferralLink(linkItemId, linkReferredBy, isInstall, deviceId)
            .fromIoToMainThread()
            .doOnSubscribe {
                if (Timber.treeCount() > 0) Timber.d("Paying referral to user $linkReferredBy (isInstall: $isInstall)")
            }.onErrorResumeNext(Function { ex: Throwable ->
                if (Timber.treeCount() > 0) Timber.e(ex, "Error in HomeControllerPresenter::payLinkReferralBonusIfNeeded")

                // Errors resume with Unit, so the success handler below also runs after a failed
                // request, and the paid marker is written either way, which allows at most one
                // attempt per stored referral.
                Single.just(Unit)
            }).subscribe {
                GlobalSharedPreferences.put("paidLinkReferral", 1).commit()
            }

        addDisposableToComposition(disposable)
    }

    /**
     * Firstly, we verify that the user has not made progress in reading any story. ie:
     * - They don't have any lines revealed on their current profile data
     * - They don't have any "stories progress" on their current profile data
     *
     * If any of those two values are filled, then we check if the "displayedReadTip"
     * global shared preference has not been set to true, in which case it is set to true.
     *
     * If the user has not made progress and the "displayedReadTip" value has equal false,
     * then the tip should be displayed and said shared preference shouldn't be changed
     * unless the user actually makes some progress.
     */
    override fun needsToDisplayReadingTip(): Boolean {
        // A null current user counts as having no progress, because isTrue on a null result is
        // false.
        val hasProgress = globalCurrentUser?.linesRevealed?.isNotEmpty().isTrue() || globalCurrentUser?.storiesProgress?.isNotEmpty().isTrue()
        val hasDisplayedReadTip = GlobalSharedPreferences.getBoolean("displayedReadTip", false)

        return when {
            hasProgress -> {
                if (!hasDisplayedReadTip) {
                    GlobalSharedPreferences.put("displayedReadTip", true).apply()
                }

                false
            }

            else -> !hasDisplayedReadTip
        }
    }

    /**
     * The current version is written before the comparison, so only the first call after a version
     * change can return true. For example, with a stored "" and displayedBlazeInfo true, the first
     * call returns true and the second returns false.
     */
    override fun needsToShowChangelog(): Boolean {
        val hasDisplayedBlazeInfo = GlobalSharedPreferences.getBoolean("displayedBlazeInfo", false)
        val changelogDisplayedForVersion = GlobalSharedPreferences.getString("changelogDisplayedForVersion", "")
        // Debug and staging builds compare against one fixed numeric value, and every other build
        // compares against a fixed version string.
        val appVersion = if (isDebugOrStagingBuild()) 15824230.toString() else "9.14.0.0"

        GlobalSharedPreferences.put("appVersion", appVersion).put("changelogDisplayedForVersion", appVersion).apply()

        val isDifferentVersion = changelogDisplayedForVersion != appVersion

        return hasDisplayedBlazeInfo && isDifferentVersion
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposing all subscriptions fires each stream's cancel or dispose callback, which clears
        // the observing flags along with the streams.
        disposeSubscriptions()
        KBus.unsubscribe(OBSERVATION_STATE_BUS_SUBSCRIBER)

        // Removal of the listener
        FirebaseAuth.getInstance().removeAuthStateListener(firebaseAuthStateListener)
        if (Timber.treeCount() > 0) Timber.d("Firebase Authentication listener unregistered")

        super.detachView(retainInstance)
    }

    // </editor-fold>

    // <editor-fold desc="Stories">
    fun addStoryToLocalPendingStoriesList(story: FeedStoryModel) {
        // addIfAbsent relies on FeedStoryModel equality, so adding the same story again leaves the
        // list unchanged.
        localPendingStories.addIfAbsent(story)
    }

    // </editor-fold>

    // <editor-fold desc="Account">
    /**
     * Triggers the [LogoutUserInteractor].
     */
    private fun logoutUser() {
        // The one-second delay applies to the success value before it reaches the handler. The
        // handler then clears the global user and the Once "onboarded" tag and tells the view the
        // account was deleted.
        val disposable = logoutUserInteractor
            .build(null)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(it, "Error at HomeControllerPresenter::logoutUser")
            }.delay(1, TimeUnit.SECONDS)
            .subscribe {
                if (Timber.treeCount() > 0) Timber.d("User ${globalCurrentUser?.uid} has been Loggout.")
                globalCurrentUser = null
                Once.clearDone("onboarded")
                view.onAccountDeleted()
            }

        addDisposableToComposition(disposable)
    }
    // </editor-fold>

    // <editor-fold desc="Contests">
    private fun checkForContestInvitesIfNeeded(contest: ContestModel) {
        // The flag is claimed before the in-progress check, so a contest that is not running also
        // uses up the single check until stopObservingContests resets it.
        if (!hasDisplayedContestInvites.compareAndSet(false, true)) return
        if (!contest.inProgress) return

        val params = InteractorParams.create()
        params.putString("contest.id", contest.id)

        // Only the values of the returned map are kept, and an empty collection means no pending
        // invites.
        val invitations = getUserContestInvitesInteractor.build(params)
            .map {
                it.values
            }.doOnSubscribe {
                if (Timber.treeCount() > 0) Timber.d("Checking for pending invites for contest ${contest.title}")
            }.doOnError {
                if (Timber.treeCount() > 0) Timber.e(it, "Error in SpecialEventInvitationsListPresenter::getInvitations")
            }.delaySubscription(delayInvitationsCheckBy, TimeUnit.MILLISECONDS)

        val disposable = invitations
            .fromIoToMainThread()
            .subscribe {
                // The view is given only the contest id and loads the invitations itself; an empty
                // result is only logged.
                if (it.isNotEmpty()) {
                    view.onContestInvitesNeedDisplay(contest.id)
                    if (Timber.treeCount() > 0) Timber.d("Displaying ${it.size} pending invites for contest ${contest.title}")
                } else {
                    if (Timber.treeCount() > 0) Timber.d("User ${globalCurrentUser?.uid} has no pending invitations for contest ${contest.title}")
                }

                // The reset happens only after a check completes, so a failed request leaves the
                // 4500 ms delay in place.
                delayInvitationsCheckBy = 0
            }

        addDisposableToComposition(disposable)
    }
    // </editor-fold>

    // </editor-fold>
}
