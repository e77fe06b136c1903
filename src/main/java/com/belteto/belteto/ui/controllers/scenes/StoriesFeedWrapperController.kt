/*
 * Hosts a nested child router that shows the stories feed, and turns story-load bus events into a
 * loaded story pushed as a reader or writer screen on the parent's router. onCreate reads the
 * display flags from args and subscribes to StoryLoadEvent. onViewInflated builds childRouter and
 * navigator, which onPostAttach needs in order to install the feed root after a delay. A story
 * event pops the router to root, shows the activity HUD and asks the presenter for the story. The
 * presenter answers through onStoryLoadedFromId or onStoryLoadedFromIdNotFound, and both hide the
 * HUD again.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.StoryLoadEvent
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.StoriesFeedWrapperPresenter
import com.belteto.belteto.mvp.view.scenes.StoriesFeedWrapperContract
import com.belteto.belteto.navigation.NavigationManager
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler

import org.kodein.di.direct
import org.kodein.di.generic.instance

class StoriesFeedWrapperController(args: Bundle? = null)
    : BaseMvpController<StoriesFeedWrapperContract.View, StoriesFeedWrapperPresenter, StoriesFeedWrapperController.StoriesFeedWrapperControllerBinder>(args),
        StoriesFeedWrapperContract.View,
        ProgressbarConsumerController {

    /**
     * Assigned in onViewInflated, so it must be set before onPostAttach reads hasRootController on
     * it.
     */
    private var childRouter: Router by clearAfterDestroy()
    /**
     * Resolved from Kodein with childRouter as its argument, so setRootController on it puts the
     * feed into the feed container.
     */
    internal var navigator: NavigationManager by clearAfterDestroy()

    init {
        // RETAIN_DETACH keeps the view across detach and attach, so the child router keeps its
        // root and onPostAttach does not rebuild the feed on every re-attach.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_stories_feed_wrapper, container, false)
    }

    override fun createPresenter(): StoriesFeedWrapperPresenter {
        return StoriesFeedWrapperPresenter()
    }

    override fun createFieldsBinder(): StoriesFeedWrapperControllerBinder {
        return StoriesFeedWrapperControllerBinder()
    }

    // region Members

    private var shouldDisplayBonusPopup: Boolean = false
    private var shouldDisplayReadingTip: Boolean = false
    private var shouldDisplayChangelog: Boolean = false

    private var pushNotificationExtras: Bundle? = null

    // endregion

    // region Lifecycle
    override fun onCreate() {
        // Each flag defaults to false when its key is absent; the flags only add keys to the
        // feed's initial props in onPostAttach.
        shouldDisplayBonusPopup = args.getBoolean(ARG_DISPLAY_SIGNUP_BONUS_POPUP, false)
        shouldDisplayReadingTip = args.getBoolean(ARG_DISPLAY_READING_TIP, false)
        shouldDisplayChangelog = args.getBoolean(ARG_DISPLAY_CHANGELOG, false)
        pushNotificationExtras = args.getBundle(ARG_PUSH_NOTIFICATION_EXTRAS)

        // The subscription is keyed by the holder string, the same key onDestroyView passes to
        // unsubscribe.
        KBus.subscribe<StoryLoadEvent>(STORY_LOADER_SUBSCRIPTION_HOLDER, storyLoaderConsumer)
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)

        // The child router lives inside the bound feed container, so bindings must already be set
        // when this runs.
        this.childRouter = getChildRouter(bindings!!.feedContainer)
        this.navigator = kodein.direct.instance(arg = childRouter)
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // Only an empty child router gets a root, on first attach or after the view was recreated,
        // so the feed is not added twice.
        if (!childRouter.hasRootController())
            // The feed is built 800 ms after attach (500 + 300).
            Handler(context.mainLooper).postDelayed({
                attempt {
                    val bundle = Bundlify {
                        // With no current user, userId and username are sent as empty strings.
                        put("userId", globalCurrentUser?.uid ?: "")
                        put("username", globalCurrentUser?.username ?: "")

                        // Popup keys are added only when true; an absent key is how a flag stays
                        // off.
                        if (shouldDisplayBonusPopup)
                            put("showSignUpBonusPopup", true)

                        if (shouldDisplayReadingTip)
                            put("showReadingTip", true)

                        // The changelog flag adds two keys: the update-popup switch and a version
                        // string.
                        if (shouldDisplayChangelog) {
                            put("showNewUpdatePopup", true)
                            put("version", "9.14.0.0")
                        }
                    }

                    // The props bundle is nested under this key, so the feed controller receives
                    // it as one entry rather than as top-level args.
                    val nestBundle = Bundlify {
                        put("react.native.initial.props", bundle)
                    }

                    val controller = StoriesFeedController(nestBundle.bundle)
                    navigator.setRootController(controller, SimpleSwapChangeHandler())

                    // The bottom bar is enabled 1500 ms after the root is set, 2300 ms after
                    // attach, and only when the parent implements
                    // BottomNavigationBarProviderController.
                    Handler(context.mainLooper).postDelayed({
                        attempt {
                            val parent = parentController
                            if (parent is BottomNavigationBarProviderController)
                                parent.enableBottomNavigationBar()
                        }
                    }, 1500)
                }
            }, 500 + 300L)
    }

    override fun onDestroyView(view: View) {
        // Unsubscribes before super runs, using the same key that onCreate subscribed with.
        KBus.unsubscribe(STORY_LOADER_SUBSCRIPTION_HOLDER)
        super.onDestroyView(view)
    }
    // endregion

    // region Handle load

    private fun showLoadingStoryDialog(): Any? {
        // The HUD belongs to the activity of the top-most controller
        var rootController = parentController
        // Climbs parentController until it is null. Example: wrapper in a tab controller in a host
        // controller gives tab, then host, then stops at host. With no parent, rootController
        // stays null and this controller's own activity is used.
        while (true) {
            rootController = rootController?.parentController ?: break
        }
        // Returns null when that activity is not a HudProviderActivity, and then no HUD is shown.
        return ((if (rootController != null) rootController.activity else activity) as? HudProviderActivity)?.showHUD()
    }

    /**
     * A property holding a function, so onCreate can pass the same instance to KBus.subscribe.
     */
    private val storyLoaderConsumer = fun(event: StoryLoadEvent) {
        // Pops this controller's router to root before loading, so the pushed screen lands on a
        // clean stack.
        this.router.popToRoot()

        // Waits 500 ms after the pop, then shows the HUD.
        Handler(context.mainLooper).postDelayed({
            attempt {
                showLoadingStoryDialog()

                when (event.reasonToLoadStory) {
                    // Only these two reasons reach the presenter; other reasons do nothing here.
                    ReasonToLoadStory.REASON_FEED_OPEN_STORY, ReasonToLoadStory.REASON_GROUP_STORY -> {
                        presenter.getStoryFromId(event.storyId, event.reasonToLoadStory)
                    }

                    else -> {
                    }
                }
            }
        }, 500L)
    }

    override fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory) {
        // The HUD belongs to the activity of the top-most controller
        var rootController = parentController
        // Same top-most-controller walk as showLoadingStoryDialog, so the HUD is hidden on the
        // activity that showed it.
        while (true) {
            rootController = rootController?.parentController ?: break
        }
        ((if (rootController != null) rootController.activity else activity) as? HudProviderActivity)?.hideHUD()

        // Pushes 500 ms after the HUD is hidden, onto the parent's router, so the new screen
        // covers this whole wrapper.
        Handler(context.mainLooper).postDelayed({
            attempt {
                when (reason) {
                    // An opened feed story goes to StoriesReaderController, while a group story
                    // goes to WriteStoryController. Both receive the story under "story.object"
                    // and use a vertical transaction.
                    ReasonToLoadStory.REASON_FEED_OPEN_STORY -> {
                        val args = Bundlify {
                            put("story.object", story)
                        }

                        // With no parent controller, the safe calls make this push nothing.
                        parentController?.router?.pushController(TransactionHelper.generateVerticalTransaction(
                                StoriesReaderController(args.bundle)))
                    }

                    ReasonToLoadStory.REASON_GROUP_STORY -> {
                        val args = Bundlify {
                            put("story.object", story)
                        }

                        parentController?.router?.pushController(TransactionHelper.generateVerticalTransaction(
                                WriteStoryController(args.bundle)))
                    }

                    else -> {
                    }
                }
            }
        }, 500L)
    }

    /**
     * Runs when the presenter finds no story for the id: hides the HUD through the same walk and
     * posts a fixed error message.
     */
    override fun onStoryLoadedFromIdNotFound() {
        // The HUD belongs to the activity of the top-most controller
        var rootController = parentController
        while (true) {
            rootController = rootController?.parentController ?: break
        }
        ((if (rootController != null) rootController.activity else activity) as? HudProviderActivity)?.hideHUD()

        globalErrorHandler.postError("The story you are trying to load could not be found")
    }
    // endregion

    // region Binding

    inner class StoriesFeedWrapperControllerBinder : FieldsBinder {
        /**
         * Filled by the generated ViewBinding class when bind is called with the inflated view.
         */
        @BindView(R.id.stories_feed_container)
        lateinit var feedContainer: ChangeHandlerFrameLayout

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

    // endregion

    // region Analytics
    override fun analyticsScreenName(): String? = null

    // endregion

    // region Progress Dialog Consumer
    override val progressbarProvider get() = parentController as? ProgressbarProviderController

    // endregion

    companion object {
        /**
         * Argument keys read in onCreate.
         */
        const val ARG_PUSH_NOTIFICATION_EXTRAS = "push.notification.extras"
        const val ARG_DISPLAY_SIGNUP_BONUS_POPUP = "display.signup.bonus.popup"
        const val ARG_DISPLAY_READING_TIP = "display.reading.tip"
        const val ARG_DISPLAY_CHANGELOG = "display.changelog"

        /**
         * Both subscribe and unsubscribe pass this key to KBus.
         */
        private const val STORY_LOADER_SUBSCRIPTION_HOLDER = "story.loader.subscriber"
    }
}
