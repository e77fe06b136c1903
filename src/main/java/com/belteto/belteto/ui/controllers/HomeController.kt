/*
 * Runs the app's main screen: a child router fills a container above a bottom navigation bar that
 * switches between the feed, search, forum and profile screens, and a write button opens a menu
 * that slides up over a dimmed background. onViewInflated must run first, because it creates
 * childRouter, the NavigationManager wrapped around it, the slide-up animation and the listeners
 * that every later navigation call relies on. onPostAttach starts the presenter's subscriptions on
 * a background thread, and the presenter reports back through the HomeControllerContract.View
 * callbacks. When onRequiredBasicInformationLoaded arrives, the feed is installed as the root
 * screen, and the screen for a push notification the controller was opened with is pushed above
 * it. Two coroutine scopes share one Job, which onDestroy cancels.
 */
package com.belteto.belteto.ui.controllers

import android.animation.Animator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.bundle
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.github.florent37.kotlin.pleaseanimate.please
import com.google.firebase.database.FirebaseDatabase
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jakewharton.processphoenix.ProcessPhoenix
import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import com.belteto.belteto.BuildConfig
import com.belteto.belteto.R
import com.belteto.belteto.common.EXTRA_PUSH_NOTIFICATION
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.getAndroidId
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.isControllerCurrentlyVisible
import com.belteto.belteto.common.extensions.isNull
import com.belteto.belteto.common.extensions.isVersionGreater
import com.belteto.belteto.common.extensions.longToast
import com.belteto.belteto.common.listeners.BasicAnimationListener
import com.belteto.belteto.common.utils.PushNotificationHelper
import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.storyCreationType
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.global.startHandler
import com.belteto.belteto.mvp.presenter.HomeControllerPresenter
import com.belteto.belteto.mvp.view.HomeControllerContract
import com.belteto.belteto.navigation.NavigationManager
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.NavigatorChangeListener
import com.belteto.belteto.notifications.PushNotification
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController
import com.belteto.belteto.ui.controllers.base.ConnectivityCheckProviderController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.scenes.ChatController
import com.belteto.belteto.ui.controllers.scenes.CommentsController
import com.belteto.belteto.ui.controllers.scenes.EditStoryCharactersController
import com.belteto.belteto.ui.controllers.scenes.ForumController
import com.belteto.belteto.ui.controllers.scenes.InviteWritersController
import com.belteto.belteto.ui.controllers.scenes.KnockoutGameController
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.controllers.scenes.SearchController
import com.belteto.belteto.ui.controllers.scenes.SeriesFeedController
import com.belteto.belteto.ui.controllers.scenes.ShareBadgeController
import com.belteto.belteto.ui.controllers.scenes.SpecialEventHomeFeedController
import com.belteto.belteto.ui.controllers.scenes.SpecialEventInvitationsListController
import com.belteto.belteto.ui.controllers.scenes.StoriesFeedWrapperController
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import com.belteto.belteto.ui.controllers.scenes.StoriesWatcherController
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import com.belteto.belteto.ui.controllers.scenes.WalletController
import com.belteto.belteto.ui.views.CenterIconButton
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Implements the presenter's view contract plus the progress bar, bottom bar and connectivity
 * provider interfaces, so child screens can reach these shared views through their host.
 * RETAIN_DETACH keeps the inflated view and its bindings alive while the controller is detached.
 */
class HomeController(args: Bundle? = null) : BaseMvpController<HomeControllerContract.View, HomeControllerPresenter, HomeController.HomeControllerBinder>(args),
        HomeControllerContract.View,
        ProgressbarProviderController,
        BottomNavigationBarProviderController,
        ConnectivityCheckProviderController {

    /**
     * Instance Variables
     */

    private var isShowingWriteMenu = false
    /**
     * Built in onViewInflated around the write menu container; it starts hidden at the bottom,
     * slides in 200 ms and ignores gestures, so only code opens or closes it.
     */
    private var slideUpAnimation: SlideUp? = null
    /**
     * Left null until the write menu is first opened; displayWriteStoryMenu uses that null to run
     * setupWriteMenu and setupWriteMenuAnimation only once.
     */
    private var writeMenuAnimation: PleaseAnim? = null

    /**
     * Both router delegates are cleared on destroy by clearAfterDestroy, so they can only be used
     * between onViewInflated and destruction.
     */
    private var childRouter: Router by clearAfterDestroy()
    /**
     * Every bottom-bar tab change goes through this NavigationManager on the child router, keeping
     * tab screens inside the home layout.
     */
    private var navigator: NavigationManager by clearAfterDestroy()

    /**
     * Only stored here; child screens read it through isConnectivityMessageEnabled to decide
     * whether to show their offline notice.
     */
    private var shouldDisplayConnectivityMessage = true

    /** Coroutines */

    private val coroutineJob = Job()
    /**
     * Background scope for the version comparison; it shares coroutineJob with the UI scope below,
     * so one cancel stops both.
     */
    private val ioCoroutineScope = CoroutineScope(Dispatchers.IO + coroutineJob)
    /**
     * Results from the IO scope are sent here so that dialogs are built on the main thread.
     */
    internal val uiCoroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

    /**
     * Constructors
     */

    init {
        // Retain the View when detached from the host
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Methods
     */

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false because Conductor adds the returned view to the container itself.
        return inflater.inflate(R.layout.controller_home, container, false)
    }

    /**
     * The base MVP controller calls this to get a new presenter for this view.
     */
    override fun createPresenter(): HomeControllerPresenter {
        return HomeControllerPresenter()
    }

    /**
     * Supplies the ButterKnife holder whose fields fill the `bindings` property used throughout
     * the class.
     */
    override fun createFieldsBinder(): HomeControllerBinder {
        return HomeControllerBinder()
    }

    /**
     * Runs once the layout exists, and must finish before anything touches childRouter or
     * navigator. The slide-up menu, tab listener and write button are all wired here.
     */
    override fun onViewInflated(view: View) {
        // Say we initialize the child router
        if (bindings != null) {
            // The child router draws into the ChangeHandlerFrameLayout between the top of the
            // screen and the bottom bar, so tab screens never cover the bar.
            childRouter = getChildRouter(bindings!!.childControllerContainer)
        } else {
            // Hmm, something is definitely wrong
            longToast(R.string.splash_login_exception_message)
            // Without bindings the controller cannot host any screen, so the user sees an error
            // toast and the activity closes.
            activity?.finish()
        }

        // Initialize the navigation manager for the child router
        navigator = direct.instance<Router, NavigationManager>(arg = childRouter)

        // Initialize the write story menu
        val writeStoryMenu = bindings!!.writeStoryMenu

        // Initialize the write menu slideup animation
        slideUpAnimation = SlideUpBuilder(writeStoryMenu)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withAutoSlideDuration(200)
                .withInterpolator(AccelerateDecelerateInterpolator())
                .withGesturesEnabled(false)
                .build()

        // Now let's add a on change listener
        this.attachChildRouterChangeListener()

        // The tabs, the write button and the write menu's buttons
        withBindings {
            // Returning true tells the bottom bar to mark the tapped item as selected, whichever
            // branch navigateTo takes.
            bottomNavBar.setOnNavigationItemSelectedListener { navigateTo(it.itemId); true }
            writeStoryButton.setOnClickListener { displayWriteStoryMenu() }
            // Hands the same bindings to WriteMenuSetup, created for this controller.
            WriteMenuSetup(this@HomeController).invoke(this)
        }
    }

    /**
     * All five presenter subscriptions run on a new thread at maximum priority, so starting the
     * listeners does not block the main thread. Making Firebase go online afterwards reconnects
     * the database if an earlier step had put it offline.
     */
    override fun onPostAttach(controller: Controller, view: View) {

        // Execute the other subscriptions
        thread(priority = Thread.MAX_PRIORITY) {
            // Observe the current user
            presenter.observeCurrentUser()

            //  Observe network status
            presenter.observeNetworkStatus()

            // Strikes
            presenter.subscribeToConsumeStrikes()

            // Eventually start listening to auth changes
            presenter.subscribeToChangeAuthListenerStatus()

            // Listen if a new story has been published
            presenter.subscribeToNewPublishedStory()

            // Ensure that the app is online
            FirebaseDatabase.getInstance().goOnline()
        }
    }

    /**
     * Cancelling the shared Job stops both coroutine scopes, so an unfinished version check cannot
     * show a dialog on a destroyed controller.
     */
    override fun onDestroy() {

        //  Cancel coroutines
        coroutineJob.cancel()

        // Call super
        super.onDestroy()
    }

    /**
     * While the write menu is open, back closes the menu and never reaches the router. If either
     * the dim animation or the slide is still running, back is consumed and nothing else happens,
     * so a half-finished open is never reversed in the middle.
     */
    override fun handleBack(): Boolean {
        return if (isShowingWriteMenu) {

            //  Wait for the running animations
            if (writeMenuAnimation != null && writeMenuAnimation?.isPlaying!!)
                // The `!!` only runs after the null check, so isPlaying is read from a non-null
                // animation.
                return true
            if (slideUpAnimation != null && slideUpAnimation?.isAnimationRunning!!)
                return true

            // Change status
            isShowingWriteMenu = false

            //  Animate
            slideUpAnimation?.hide()
            // Resetting the PleaseAnim brings the dim background's alpha back, so the next start()
            // animates from the beginning.
            writeMenuAnimation?.reset()
            // The dim view is set to gone only when its 150 ms fade ends, so it stays visible
            // while it fades out.
            bindings?.dimBackground?.fadeOut(150, false, object : BasicAnimationListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    bindings?.dimBackground?.gone()
                }
            })
            true
        } else {
            // With the menu closed, back falls through to the base controller's normal handling.
            super.handleBack()
        }
    }

    /**
     * Each resume waits 4 seconds, then checks whether the current user has a pending in-app
     * message to show in ShareBadgeController.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // attempt wraps the delayed work, so an exception while reading routers or the user does
        // not crash the main thread.
        Handler(context.mainLooper).postDelayed({
            attempt {

                // Check invites badge
                val shouldAvoidInvites = router.isControllerCurrentlyVisible(SpecialEventInvitationsListController::class.java)
                // The message is skipped if a badge or the contest invitations list is already on
                // top, so the two overlays never stack.
                val shouldAvoidBadges = router.isControllerCurrentlyVisible(ShareBadgeController::class.java)

                if (globalCurrentUser?.inAppMessage != null && !shouldAvoidBadges && !shouldAvoidInvites) {
                    globalCurrentUser?.inAppMessage?.also {

                        // The message object goes to the badge controller under
                        // "in.app.message.object".
                        val args = bundle {
                            "in.app.message.object" to it
                        }

                        // Push the badge controller
                        val transaction = TransactionHelper.generateVerticalTransaction(ShareBadgeController(args))
                        // Pushed on the router that hosts this controller, not the child router,
                        // so the badge covers the bottom bar as well.
                        router.pushController(transaction)
                    }
                }
            }
        }, 4000)
    }

    /**
     * Installs the feed root. attachBackstack does nothing if the child router already has a root,
     * so repeated callbacks are harmless.
     */
    override fun onRequiredBasicInformationLoaded() {
        //  Attach the router
        this.attachBackstack()
    }

    override fun reactToNetworkChanges(networkStatus: Boolean) {
        // Saves the status globally; showProgressBar, toggleProgressBar and displayWriteStoryMenu
        // read it.
        globalNetworkStatus = networkStatus
    }

    /**
     * Nothing happens when no latest version is set. Otherwise the forced check comes first in the
     * when, so a forced update wins over an optional one. If
     * currentVersionName.isVersionGreater(forcedVersionName) is false, the forced dialog shows.
     * Else if it is not greater than the latest version, the optional dialog shows. Else nothing
     * shows.
     */
    override fun reactToAppVersionUpdates(configuration: AppConfigurationModel) {
        if (configuration.androidLatestVersion.isNotBlank()) {
            // The comparison runs on the IO scope, and each branch moves to uiCoroutineScope
            // before building the dialog.
            ioCoroutineScope.async {

                // Get variables
                val currentVersionName = BuildConfig.VERSION_NAME
                val latestVersionName = configuration.androidLatestVersion
                val forcedVersionName = configuration.androidForcedVersion

                // Conditions
                when {
                    // A blank forced version skips this branch entirely, so only the comparison
                    // with the latest version can then show a dialog.
                    forcedVersionName.isNotBlank() && !currentVersionName.isVersionGreater(forcedVersionName) -> {
                        // The user is forced to update
                        uiCoroutineScope.launch {
                            // true builds a dialog whose only choices are update or exit, and both
                            // close the activity.
                            displayUpdateAvailableDialog(true)
                        }
                    }
                    !currentVersionName.isVersionGreater(latestVersionName) -> {
                        // This means there is an updated version available
                        uiCoroutineScope.launch {
                            // false builds a dialog that can be dismissed with "not now".
                            displayUpdateAvailableDialog(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only StoryType.SOLO goes to character editing. Any other creation type goes to inviting
     * writers. Both get the story under "story.object".
     */
    override fun onNewStoryCreated(story: FeedStoryModel) {

        // Arguments
        val args = bundle {
            "story.object" to story
        }

        // Start the controller
        // Identify the stories
        val transaction = if (story.storyCreationType == StoryType.SOLO)
            TransactionHelper.generateVerticalTransaction(EditStoryCharactersController(args))
        else
            TransactionHelper.generateVerticalTransaction(InviteWritersController(args))

        // The outer router is used, so the editor covers the whole home screen, bottom bar
        // included.
        router.pushController(transaction)
    }

    /**
     * The invitations list opens only when no share badge is visible; a call while the badge is
     * showing is dropped, not queued.
     */
    override fun onContestInvitesNeedDisplay(contestId: String) {
        if (!router.isControllerCurrentlyVisible(ShareBadgeController::class.java)) {

            // Argument
            val args = bundle {
                "contest.id" to contestId
            }

            // Transaction
            val transaction = TransactionHelper.generateVerticalTransaction(SpecialEventInvitationsListController(args))
            // Shows the contest's invitation list with the contest id passed as "contest.id".
            router.pushController(transaction)
        }
    }

    /**
     * Offline, a show request is ignored, so the bar never spins while the network status flag is
     * false.
     */
    override fun showProgressBar() {
        attempt {
            if (globalNetworkStatus) {
                bindings?.progressBar?.show()
            }
        }
    }

    /**
     * attempt lets hiding fail quietly if the view is unavailable.
     */
    override fun hideProgressBar() {
        attempt {
            bindings?.progressBar?.gone()
        }
    }

    /**
     * A visible bar is always hidden. A hidden bar is shown only when globalNetworkStatus is true,
     * so toggling while offline leaves it hidden.
     */
    override fun toggleProgressBar() {
        withBindings {
            if (progressBar.visibility == View.VISIBLE)
                progressBar.gone()
            else {
                if (globalNetworkStatus) {
                    progressBar.show()
                }
            }
        }
    }

    /**
     * Turns every bottom-bar item back on, plus the write button. This controller only enables
     * them; it never disables them.
     */
    override fun enableBottomNavigationBar() {
        attempt {
            bindings?.bottomNavBar?.let { view ->

                // Enable each menu item
                val navBarMenuSize = view.menu.size()

                // Indexes run from 0 up to size minus one, so a five-item menu enables items 0 to
                // 4.
                for (i in 0 until navBarMenuSize) {
                    val item = view.menu.getItem(i)
                    item.isEnabled = true
                }
            }

            // Enable the button
            bindings?.writeStoryButton?.isEnabled = true
        }
    }

    /**
     * Shows the bottom bar through attempt, so a failure while showing it is swallowed.
     */
    override fun showBottomNavigationBar() {
        attempt {
            bindings?.bottomNavBar?.show()
        }
    }

    /**
     * Hides the bottom bar; gone also removes its space from the layout.
     */
    override fun hideBottomNavigationBar() {
        attempt {
            bindings?.bottomNavBar?.gone()
        }
    }

    /**
     * Null until the view is bound, so callers must handle a missing bar.
     */
    override val bottomNavigationBar: BottomNavigationViewEx?
        get() = bindings?.bottomNavBar

    /**
     * Child screens call this to stop their offline notice; enableConnectivityMessage turns it
     * back on.
     */
    override fun disableConnectivityMessage() {
        shouldDisplayConnectivityMessage = false
    }

    /**
     * Turns the connectivity message back on.
     */
    override fun enableConnectivityMessage() {
        shouldDisplayConnectivityMessage = true
    }

    /**
     * Child screens read this flag to decide whether to show their offline notice.
     */
    override val isConnectivityMessageEnabled: Boolean
        get() = shouldDisplayConnectivityMessage

    /**
     * Returns null, so this host reports no screen name to analytics; its child screens can report
     * their own.
     */
    override fun analyticsScreenName(): String? {
        return null
    }

    /**
     * Private behaviour
     */

    private fun navigateTo(menuItemId: Int) {
        // The feed tab pops the child router back to its root, which attachBackstack made the
        // feed. The other tabs reuse an existing tagged screen where they can. Unknown ids do
        // nothing.
        when (menuItemId) {
            R.id.action_menu_feed -> {
                navigator.popToRoot()
            }
            R.id.action_menu_forum -> navigateToForum()
            R.id.action_menu_profile -> navigateToProfileOrLoginSignup()
            R.id.action_menu_search -> navigateToDiscover()
        }
    }

    private fun createFeedController(pushNotificationExtras: Bundle? = null): Controller {

        // This reads the controller's own arguments; the local args declared below is not in scope
        // yet. The key is missing unless the caller set it, so it defaults to false.
        val hasNecessaryLoadedInformation = args.getBoolean(ARG_DISPLAY_SIGNUP_BONUS_POPUP, false)
        // The changelog is held back when the signup bonus popup is due. For example, if
        // needsToShowChangelog() is true and the bonus flag is true, changelog becomes false, so
        // the feed shows one popup, not two.
        val changelog = presenter.needsToShowChangelog() && !hasNecessaryLoadedInformation
        val readingTip = presenter.needsToDisplayReadingTip()

        // Pairs written inside `bundle { }` become keys of the feed's new Bundle, which shadows
        // the controller's args from here on.
        val args = bundle {
            ARG_DISPLAY_SIGNUP_BONUS_POPUP to hasNecessaryLoadedInformation
            ARG_DISPLAY_READING_TIP to readingTip
            "display.changelog" to changelog

            // Push extras are added only when given; attachBackstack calls this with no argument,
            // so the feed gets none from here.
            if (pushNotificationExtras != null) {
                "push.notification.extras" to pushNotificationExtras
            }
        }

        // The feed wrapper reads these flags to decide which popups to show.
        return StoriesFeedWrapperController(args)
    }

    // Lets try to load the base screen if needed
    private fun attachBackstack() {
        // This body runs only while the child router has no root, so the referral payment,
        // first-time blaze, contest observer and feed are set up at most once per child router.
        if (childRouter.hasRootController().not()) {

            // Pay if necessary
            presenter.payLinkReferralBonusIfNeeded(getAndroidId())

            // Firstime blaze
            presenter.giveFirstTimeBlazeIfNeeded(null)

            // Observe the contest
            presenter.observeContest()

            // We should load the feed
            val feedController = createFeedController()
            // The feed becomes the root with a simple swap, with no animation, as the first screen
            // under the bottom bar.
            navigator.setRootController(feedController, SimpleSwapChangeHandler())

            // The push or deep link the app was opened for (SplashActivity) opens its screen over the feed
            args.getParcelable<PushNotification>(EXTRA_PUSH_NOTIFICATION)?.let { getBackstackForPushNotification(it) }
                    ?.let { (pushRouter, transaction) -> pushRouter.pushController(transaction) }
        }
    }

    /**
     * Keeps the highlighted tab in step with screens that are pushed or popped through routes
     * other than the bar itself.
     */
    private fun attachChildRouterChangeListener() {
        // Add a change listener to the child router
        childRouter.addChangeListener(object : NavigatorChangeListener() {
            // Of the pushes, only a profile screen moves the highlight, for example the profile
            // opened when the write button finds no avatar.
            override fun onPushingController(to: Controller?, from: Controller?, container: ViewGroup, handler: ControllerChangeHandler) {
                if (to is UserProfileWrapperController) {
                    updateNavigationBarSelectedItem(R.id.action_menu_profile)
                }
            }

            // On a pop, the screen being revealed picks the tab. Screens that are none of the four
            // tab types leave the highlight where it was.
            override fun onPoppingController(to: Controller?, from: Controller?, container: ViewGroup, handler: ControllerChangeHandler) {
                when (to) {
                    is StoriesFeedWrapperController -> {
                        updateNavigationBarSelectedItem(R.id.action_menu_feed)
                    }
                    is SearchController -> {
                        updateNavigationBarSelectedItem(R.id.action_menu_search)
                    }
                    is ForumController -> {
                        updateNavigationBarSelectedItem(R.id.action_menu_forum)
                    }
                    is UserProfileWrapperController -> {
                        updateNavigationBarSelectedItem(R.id.action_menu_profile)
                    }
                }
            }
        })
    }

    /**
     * Returns the router to push on and the transaction, or null when this type opens no screen.
     * Only NEW_FOLLOWER uses the child router, so the profile opens inside the home layout; every
     * other screen goes on the outer router and covers the bottom bar.
     */
    private fun getBackstackForPushNotification(pushNotification: PushNotification): Pair<Router, RouterTransaction>? {
        // If PushNotificationHelper throws or returns null, an empty Bundle is used, so each
        // controller below still gets non-null arguments.
        val args = attempt { PushNotificationHelper.getControllerArgumentsFromPushNotification(pushNotification) }.value ?: bundle { }

        return when (pushNotification.type) {

            // Follower
            PushNotificationType.NEW_FOLLOWER -> {
                // Opened inside the tab area with a plain transaction, with the bottom bar still
                // visible.
                childRouter to TransactionHelper.generateTransaction(UserProfileWrapperController(args))
            }

            // Serie
            PushNotificationType.NEW_SERIES -> router to TransactionHelper.generateVerticalTransaction(SeriesFeedController(args))

            // New publication
            PushNotificationType.NEW_PUBLICATION,
            PushNotificationType.ESCAPE_SERIES,
            PushNotificationType.CONTEST_WINNER,
            PushNotificationType.RECENT_STORY -> {
                // The checks are made in order: with both "video.first" and "video.only" true,
                // UnlockedVideoController wins. With neither, the story opens in the reader.
                when {
                    pushNotification.extras.getBoolean("video.first", false) -> {
                        router to TransactionHelper.generateVerticalTransaction(UnlockedVideoController(args))
                    }
                    pushNotification.extras.getBoolean("video.only", false) -> {
                        router to TransactionHelper.generateVerticalTransaction(StoriesWatcherController(args))
                    }
                    else -> router to TransactionHelper.generateVerticalTransaction(StoriesReaderController(args))
                }
            }

            // New Comment
            PushNotificationType.NEW_COMMENT,
            PushNotificationType.NEW_REPLY -> {
                // Nested bundles ("data" inside "react.native.initial.props") make up the initial
                // props for the comment screen. A missing user field or extra becomes an empty
                // string. "parentComment" is added only for NEW_REPLY.
                val chat = bundle {
                    "userId" to (globalCurrentUser?.uid ?: "")
                    "username" to (globalCurrentUser?.username ?: "")
                    "userimage" to (globalCurrentUser?.userImage ?: "")
                    "fbId" to pushNotification.extras.getString("story.id", "")
                    "_id" to pushNotification.extras.getString("story._id", "")
                    "type" to "story"
                    // Replies also point to their parent comment
                    if (pushNotification.type == PushNotificationType.NEW_REPLY) {
                        "parentComment" to pushNotification.extras.getString("comment._id", "")
                    }
                    "hostId" to pushNotification.extras.getString("story.hostId", "")
                    "ownerUsername" to pushNotification.extras.getString("comment.ownerUsername", "")
                    "ownerUserimage" to pushNotification.extras.getString("comment.ownerUserimage", "")
                }

                //  Props
                val props = bundle {
                    "data" to chat
                }

                // Arguments
                val chatArgs = bundle {
                    "react.native.initial.props" to props
                }

                //  Transaction
                // Start comments controller
                val transaction = TransactionHelper.generateTransaction(ChatController(chatArgs))
                // A plain, non-vertical transaction on the outer router.
                router to transaction
            }

            // New Comment
            PushNotificationType.NEW_COMMENT_POST,
            PushNotificationType.NEW_REPLY_POST -> {
                // Same layout as the story comments, but the ids come from the "post.*" extras and
                // the type is fixed to "forum".
                val chat = bundle {
                    "userId" to (globalCurrentUser?.uid ?: "")
                    "username" to (globalCurrentUser?.username ?: "")
                    "userimage" to (globalCurrentUser?.userImage ?: "")
                    "fbId" to pushNotification.extras.getString("post.id", "")
                    "_id" to pushNotification.extras.getString("post._id", "")
                    "type" to "forum"
                    // Replies also point to their parent comment
                    if (pushNotification.type == PushNotificationType.NEW_REPLY_POST) {
                        "parentComment" to pushNotification.extras.getString("comment._id", "")
                    }
                    "hostId" to pushNotification.extras.getString("post.hostId", "")
                    "ownerUsername" to pushNotification.extras.getString("comment.ownerUsername", "")
                    "ownerUserimage" to pushNotification.extras.getString("comment.ownerUserimage", "")
                }

                //  Props
                val props = bundle {
                    "data" to chat
                }

                // Arguments
                val chatArgs = bundle {
                    "react.native.initial.props" to props
                }

                //  Transaction
                // Start comments controller
                val transaction = TransactionHelper.generateTransaction(ChatController(chatArgs))
                // Like the story comments, this uses a plain transaction on the outer router.
                router to transaction
            }

            // New Upvote
            PushNotificationType.NEW_UPVOTE -> {
                // The branch is chosen by "open" in the helper-built args, not in the raw
                // notification extras. A null or unmatched value falls to the profile branch.
                when (args.getString("open")) {
                    // Full comments
                    "full_comments" -> {
                        // Opens the full comment list, using the same args.
                        router to TransactionHelper.generateVerticalTransaction(CommentsController(args))
                    }

                    // Story
                    "story" -> {
                        // Opens the upvoted story in the reader.
                        router to TransactionHelper.generateVerticalTransaction(StoriesReaderController(args))
                    }

                    // Specific comment
                    "specific_comment" -> {

                        //  Chat Info
                        val chat = bundle {
                            "userId" to (globalCurrentUser?.uid ?: "")
                            "username" to (globalCurrentUser?.username ?: "")
                            "userimage" to (globalCurrentUser?.userImage ?: "")
                            "fbId" to pushNotification.extras.getString("story.id", "")
                            "_id" to pushNotification.extras.getString("story._id", "")
                            "type" to pushNotification.extras.getString("parent.item.type", "story")
                            "hostId" to pushNotification.extras.getString("story.hostId", "")
                            "ownerUsername" to pushNotification.extras.getString("comment.ownerUsername", "")
                            "ownerUserimage" to pushNotification.extras.getString("comment.ownerUserimage", "")
                        }

                        //  Props
                        val props = bundle {
                            "data" to chat
                        }

                        // Arguments
                        val chatArgs = bundle {
                            "react.native.initial.props" to props
                        }

                        // Start comments controller
                        val transaction = TransactionHelper.generateTransaction(ChatController(chatArgs))
                        // Unlike the other chats, "type" comes from "parent.item.type" and
                        // defaults to "story" when that extra is missing.
                        router to transaction
                    }

                    // User
                    else -> {
                        // Any other "open" value, missing included, opens the profile screen.
                        router to TransactionHelper.generateTransaction(UserProfileWrapperController(args))
                    }
                }
            }

            // Special events
            PushNotificationType.SPECIAL_EVENT_STARTS -> router to TransactionHelper.generateVerticalTransaction(SpecialEventHomeFeedController(args))

            // Wallet (a read streak opens it too)
            PushNotificationType.WALLET, PushNotificationType.READ_STREAK -> router to TransactionHelper.generateVerticalTransaction(WalletController(args))

            else -> null
        }
    }

    // Version updates
    internal fun displayUpdateAvailableDialog(forceUpdate: Boolean = false) {
        // Shows nothing when the controller has no activity. The dialog cannot be cancelled, so
        // the user must press one of its buttons.
        if (activity != null) {
            // The `!!` follows the null check on activity, within the same main-thread call.
            val dialogBuilder = MaterialDialog.Builder(activity!!)
                    .cancelable(false)
                    .title(R.string.update_available)
                    .content(if (forceUpdate) R.string.update_message_forced else R.string.update_message_not_forced)
                    .positiveText(R.string.update)
                    .onPositive { dialog, _ ->

                        try {
                            // Tries the store app's market URI first. If no activity can handle
                            // it, ActivityNotFoundException falls back to the web store page for
                            // the same package.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity?.packageName)))
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity?.packageName)))
                        }

                        // The dialog is closed whichever store intent was started.
                        dialog.dismiss()

                        if (forceUpdate) {
                            // For a forced update the activity closes after sending the user to
                            // the store, so the outdated version cannot keep running.
                            activity?.finish()
                        }
                    }

            // The forced variant's negative button is "exit", and it also closes the activity. The
            // optional variant's negative button only dismisses the dialog.
            if (forceUpdate) {
                dialogBuilder.negativeText(R.string.exit)
                dialogBuilder.onNegative { d, _ ->
                    d.dismiss()
                    activity?.finish()
                }
            } else {
                dialogBuilder
                        .negativeText(R.string.not_now)
                        .onNegative { d, _ -> d.dismiss() }
            }

            // Shows the builder only after both button variants have been set up.
            dialogBuilder.show()
        }
    }

    /**
     * Checks the menu item whose id equals actionId. An id that is not in the menu changes
     * nothing.
     */
    private fun updateNavigationBarSelectedItem(actionId: Int) {
        bindings?.bottomNavBar?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)

                if (menuItem.itemId == actionId) {
                    menuItem.isChecked = true
                }
            }
        }
    }

    /**
     * Offline, the tap does nothing. Anonymous users are sent to login or signup, tagged with the
     * WRITE source. If globalCurrentUser is null, the let block is skipped, so nothing opens.
     */
    private fun displayWriteStoryMenu() {

        //  Suppress connection
        if (!globalNetworkStatus)
            return

        // Eventually make sure the user is not anonymous
        if (globalCurrentUser?.isAnonymous != true) {
            globalCurrentUser?.let { user ->

                val shouldDisplayAvatarMessage = user.userImage == String.EMPTY
                if (shouldDisplayAvatarMessage) {

                    val args = bundle {
                        "user.id" to user.uid
                    }

                    // Start the controller
                    val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(args))
                    // The user's own profile opens in the child router, so the tab listener
                    // highlights the profile tab, and an error explains that an avatar is needed.
                    childRouter.pushController(transaction)

                    // Display the error message
                    globalErrorHandler.postError(getString(R.string.controller_scene_stories_feed_error_missing_avatar_message))
                } else {

                    // Setup the view
                    if (writeMenuAnimation == null) {
                        // Both setups run on the first open only; later opens reuse the same
                        // PleaseAnim and only restart it.
                        setupWriteMenu()
                        setupWriteMenuAnimation()
                    }

                    //  Animate the menu
                    writeMenuAnimation?.also {

                        // Set before start(), so a back press during the opening animation takes
                        // handleBack's menu branch and is consumed.
                        isShowingWriteMenu = true
                        it.start()

                        // Show the other view
                        slideUpAnimation?.show()
                    }
                }
            }
        } else {
            // Sign up will deal with the following questions
            displayLoginSignupController(AnalyticsSignupSource.WRITE.source)
        }
    }

    /**
     * Fills in the titles, subtitles and forum icon of the menu buttons; this runs only when the
     * menu is first opened.
     */
    private fun setupWriteMenu() {
        withBindings {

            // Fragment UI construction - Solo Story
            writeStoryMenuSoloButton.setTitle(R.string.wizard_character_view_controller_solo_title)
            writeStoryMenuSoloButton.setSubtitle(R.string.wizard_character_view_controller_solo_subtitle)

            // Fragment UI construction - Special Story
            writeStoryMenuKnockoutButton.setTitle(R.string.wizard_character_view_controller_knockout_title)
            writeStoryMenuKnockoutButton.setSubtitle(R.string.wizard_character_view_controller_knockout_subtitle)

            // Add a post to forum menu
            addForumPostMenuButton.setIconDrawable(R.drawable.ic_icons8_add)
            addForumPostMenuButton.setTitle(R.string.write_story_controller_navigate_to_forum_title)
            addForumPostMenuButton.setSubtitle(R.string.write_story_controller_navigate_to_forum_subtitle)
        }
    }

    internal fun showNoFollowersMessage() {
        // The `!!` on activity means this must be called while the controller is attached.
        // Positive pushes search through the navigator, negative closes the dialog, and neutral
        // does nothing.
        MaterialDialog.Builder(activity!!)
                .content(getString(R.string.controller_scene_stories_feed_error_no_followers_message))
                .positiveText(getString(R.string.controller_scene_stories_feed_error_no_followers_possitive_text))
                .negativeText(getString(R.string.controller_scene_stories_feed_error_no_followers_negative_text))
                .positiveColorRes(R.color.aztec)
                .negativeColorRes(R.color.aztec)
                .onAny { dialog, which ->
                    when (which) {
                        // Search is pushed through the navigator, so it opens inside the tab area
                        // rather than over the bottom bar.
                        DialogAction.POSITIVE -> navigator.pushController(SearchController(), false)
                        DialogAction.NEGATIVE -> dialog.dismiss()
                        DialogAction.NEUTRAL -> {
                        }
                    }
                }
                .show()
    }

    internal fun showNotAHostMessage() {
        // Every button just closes the dialog, so it has no action of its own.
        MaterialDialog.Builder(activity!!)
                .content(getString(R.string.controller_scene_stories_feed_error_no_host_message))
                .positiveText(getString(R.string.controller_scene_stories_feed_error_no_role_possitive_text))
                .negativeText(getString(R.string.controller_scene_stories_feed_error_no_followers_negative_text))
                .positiveColorRes(R.color.aztec)
                .negativeColorRes(R.color.aztec)
                .onAny { dialog, _ -> dialog.dismiss() }
                .show()
    }

    internal fun pushKnockoutGameViewController(storyId: String?) {

        // Arguments
        val args = if (storyId.isNull()) {
            // A null id gives an empty Bundle, so KnockoutGameController never receives a
            // "story.id" key holding null.
            Bundle()
        } else {
            // The cast is needed because the isNull() extension does not smart-cast storyId to
            // non-null.
            bundle {
                "story.id" to (storyId as String)
            }
        }

        // Push the controller
        navigator.pushController(KnockoutGameController(args))
    }

    //######################################################
    //  SetupWriteMenuAnimation
    //######################################################

    private fun setupWriteMenuAnimation() {
        // Builds a 200 ms animation that takes the dim background to half opacity. Its start
        // action first makes the view visible and runs a 100 ms fade-in, so the overlay is shown
        // before the alpha change. handleBack's reset() undoes it.
        withBindings {

            writeMenuAnimation = please(200, AccelerateDecelerateInterpolator()) {
                animate(dimBackground) toBe {
                    alpha(.5f)
                }
            }.withStartAction {

                // Eventually show the dim background
                dimBackground.show()

                // Animate the transition
                dimBackground.fadeIn(100, false, object : BasicAnimationListener() {
                    // Empty overrides, because only the fade itself is needed here.
                    override fun onAnimationEnd(p0: Animator?) {}

                    override fun onAnimationRepeat(p0: Animator?) {}
                })
            }
        }
    }

    private fun navigateToDiscover() {
        // The tag lets only one search screen live in the child backstack: if one exists, the
        // stack pops back to it, and otherwise a new one is pushed with the tag.
        if (navigator.backstackHasController("search.controller")) {
            navigator.popToTag("search.controller")
        } else {
            navigator.pushController(SearchController(), "search.controller")
        }
    }

    private fun navigateToForum() {
        // Same one-instance rule for the forum, using the "forum.controller" tag.
        if (navigator.backstackHasController("forum.controller")) {
            navigator.popToTag("forum.controller")
        } else {
            navigator.pushController(ForumController(), "forum.controller")
        }
    }

    private fun navigateToProfileOrLoginSignup() {
        // Anonymous users get login or signup with the PROFILE source. Signed-in users go back to
        // their tagged profile if it is in the backstack, and otherwise a new one opens for their
        // uid, or for an empty id when globalCurrentUser is null.
        if (globalCurrentUser?.isAnonymous == true) {
            // Display the login signup controller with the necessary arguments
            displayLoginSignupController(AnalyticsSignupSource.PROFILE.source)
        } else {
            if (navigator.backstackHasController("user.profile.controller")) {
                navigator.popToTag("user.profile.controller")
            } else {
                val args = bundle {
                    "user.id" to (globalCurrentUser?.uid ?: "")
                }

                // Passes true plus the tag to the navigator, pushing the profile under
                // "user.profile.controller".
                navigator.pushController(UserProfileWrapperController(args), true, "user.profile.controller")
            }
        }
    }

    /**
     * Opens the forum with "createPost" set. If a forum is already in the backstack, the stack
     * first pops back to it, and 500 ms later a new ForumController with the create-post props is
     * pushed under the same tag. Without a forum in the backstack, it is pushed right away.
     */
    internal fun navigateToForumNewPost() {
        if (globalCurrentUser?.isAnonymous == true) {
            // Display the login signup controller with the necessary arguments
            displayLoginSignupController(AnalyticsSignupSource.FORUM.source)
        } else {
            if (navigator.backstackHasController("forum.controller")) {
                navigator.popToTag("forum.controller")

                // The delayed push runs inside attempt, so a failure after the controller has gone
                // is swallowed.
                Handler(context.mainLooper).postDelayed({
                    attempt {

                        // Arguments
                        val arguments = bundle {
                            "createPost" to true
                        }

                        // Arguments
                        val args = bundle {
                            "react.native.initial.props" to arguments
                        }

                        // Push the controller with animation
                        navigator.pushController(ForumController(args), true, "forum.controller")

                        // Set the correct selected item
                        updateNavigationBarSelectedItem(R.id.action_menu_forum)
                    }
                }, 500)
            } else {

                // Arguments
                val arguments = bundle {
                    "createPost" to true
                }

                // Arguments
                val args = bundle {
                    "react.native.initial.props" to arguments
                }

                // Push the forum controller
                navigator.pushController(ForumController(args), "forum.controller")

                // Set the correct selected item
                updateNavigationBarSelectedItem(R.id.action_menu_forum)
            }
        }
    }

    /**
     * Opens login or signup over the whole home screen. The source string is passed on as
     * "analytics.source".
     */
    private fun displayLoginSignupController(source: String) {

        // Create the controller with the source needed in order to
        // evaluate in the future the funnels
        val args = bundle {
            "analytics.source" to source
        }

        val controller = LoginSignupHomeController(args)
        // The listener removes itself once the login controller is being destroyed, so it does not
        // stay registered on a finished controller.
        controller.addLifecycleListener(object : Controller.LifecycleListener() {
            override fun onChangeEnd(changeController: Controller, changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
                // Stop listening once the login flow is gone
                if (changeController.isBeingDestroyed) {
                    controller.removeLifecycleListener(this)
                }
            }
        })

        // Start
        // Generate the transaction
        val transaction = TransactionHelper.generateVerticalTransaction(controller)

        // Push
        router.pushController(transaction)
    }

    /**
     * Delayed handlers
     */

    override fun onNewStoryPublished(story: FeedStoryModel) {
        // Delayed action
        Handler(context.mainLooper).postDelayed({
            // Runs 800 ms after publication and is skipped while StoriesWatcherController is
            // visible, so a video being watched is not interrupted.
            attempt {
                if (router.isControllerCurrentlyVisible(StoriesWatcherController::class.java).not()) {
                    // Asks first; Share opens the story (shareNewPublishedStory)
                    NewStoryPublishedRunnable(this, story).run()
                }
            }
        }, 800)
    }

    /**
     * Waits 700 ms, then passes the new user to the global startHandler. Nothing happens if
     * startHandler is null.
     */
    override fun onGlobalCurrentUserSwapped(user: UserModel) {
        Handler(context.mainLooper).postDelayed({
            attempt {
                startHandler?.onRequiredBasicInformationLoaded(user)
            }
        }, 700)
    }

    /**
     * After 500 ms the whole process restarts from SplashActivity, with "is.delete.account" set so
     * the splash screen knows the account was deleted. The `!!` means this throws, and attempt
     * swallows the throw, if the controller has already lost its activity.
     */
    override fun onAccountDeleted() {
        Handler(context.mainLooper).postDelayed({
            attempt {

                // Restart the app from the splash screen
                val intent = Intent(activity!!, SplashActivity::class.java)
                intent.putExtra("is.delete.account", true)
                ProcessPhoenix.triggerRebirth(activity!!, intent)
            }
        }, 500)
    }

    /**
     * After 500 ms the story is saved to the local pending list first, so it is kept even when
     * getNewStoryShareController returns null and no share screen opens.
     */
    internal fun shareNewPublishedStory(story: FeedStoryModel) {
        // Delayed action
        Handler(context.mainLooper).postDelayed({
            attempt {

                // Save the story
                presenter.addStoryToLocalPendingStoriesList(story)

                // Generate the controller
                val newStoryController = TransactionHelper.getNewStoryShareController(story)

                // Validate
                if (newStoryController != null) {
                    router.pushController(newStoryController)
                }
            }
        }, 500)
    }

    /**
     * Companion object
     */

    companion object {
        /**
         * Argument keys: the first one both suppresses the changelog in createFeedController and
         * is passed on to the feed, and the reading tip key carries the presenter's decision to
         * the feed.
         */
        const val ARG_DISPLAY_SIGNUP_BONUS_POPUP = "display.signup.bonus.popup"
        const val ARG_DISPLAY_READING_TIP = "display.reading.tip"
        const val ARG_DISPLAY_ACCOUNT_ACTIVATION_MESSAGE = "display.account.activation.message"
    }

    /**
     * Fields binders
     */

    inner class HomeControllerBinder : FieldsBinder {

        /**
         * Each lateinit view is filled by ButterKnife.bind using its layout id; reading a field
         * before bind() throws UninitializedPropertyAccessException.
         */
        @BindView(R.id.write_story_series_menu_button)
        lateinit var writeStoryMenuSoloButton: CenterIconButton

        @BindView(R.id.write_story_menu_knockout_button)
        lateinit var writeStoryMenuKnockoutButton: CenterIconButton

        @BindView(R.id.write_story_menu_container)
        lateinit var writeStoryMenu: LinearLayout

        @BindView(R.id.bottom_nav_bar)
        lateinit var bottomNavBar: BottomNavigationViewEx

        @BindView(R.id.add_new_forum_post_button)
        lateinit var addForumPostMenuButton: CenterIconButton

        @BindView(R.id.child_navigator_controller_container)
        lateinit var childControllerContainer: ChangeHandlerFrameLayout

        @BindView(R.id.home_controller_dim_background)
        lateinit var dimBackground: View

        @BindView(R.id.bottom_nav_write_story_button)
        lateinit var writeStoryButton: ImageButton

        @BindView(R.id.loading_progressbar)
        lateinit var progressBar: ProgressBar

        /**
         * Binds every annotated field from the inflated home layout and returns the Unbinder that
         * releases those bindings.
         */
        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
