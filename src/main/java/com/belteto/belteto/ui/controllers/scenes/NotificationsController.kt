/*
 * Hosts the React Native "Alerts" screen inside a Conductor controller and turns taps reported
 * from JavaScript into native navigation. The bridge module's alertTapped converts the tapped
 * payload into a PushNotification and hands it to openAlert, which picks a destination controller
 * and router by notification type. userTapped opens a profile, and closeTapped pops this screen.
 * The shared tapRunning flag drops taps that arrive while one is being handled, and every router
 * change is posted to the main looper because React methods run off the UI thread.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.StoryLoadEvent
import com.belteto.belteto.common.enums.AnalyticsStorySource
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.getMapAsJSONObject
import com.belteto.belteto.common.extensions.pushController
import com.belteto.belteto.common.extensions.toJSONObject
import com.belteto.belteto.common.utils.PushNotificationHelper
import com.belteto.belteto.mvp.presenter.scenes.NotificationsPresenter
import com.belteto.belteto.mvp.view.scenes.NotificationsContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.notifications.PushNotification
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import org.json.JSONException

class NotificationsController(args: Bundle) : BaseMvpReactNativeController<NotificationsContract.View, NotificationsPresenter>(args), NotificationsContract.View {

    /**
     * Set at the start of alertTapped and userTapped and cleared once a transaction has been
     * prepared or parsing yields no notification, so quick repeated taps start only one
     * navigation.
     */
    var tapRunning: Boolean = false

    init {
        // Keeps the view across detach, so the React Native content is not rebuilt each time the
        // controller is reattached.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun analyticsScreenName(): String? {
        return "Notifications"
    }

    override fun createPresenter(): NotificationsPresenter {
        return NotificationsPresenter()
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // The count is reset both on attach and before the view is destroyed, so notifications
        // that arrive while the screen is open are cleared too.
        presenter.resetNotificationsCount()
    }

    override fun onPreDestroyView(controller: Controller, view: View) {
        presenter.resetNotificationsCount()
        super.onPreDestroyView(controller, view)
    }

    override fun getReactApplicationComponentName(): String {
        // Must match the component name registered on the JavaScript side, or the React root has
        // nothing to render.
        return "Alerts"
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object : ReactContextBaseJavaModule(reactContext) {

            @ReactMethod
            @Throws(JSONException::class)
            fun alertTapped(data: ReadableMap) {
                if (!tapRunning) {
                    tapRunning = true

                    // putOpt replaces whatever the flat conversion produced under "extras" with
                    // the nested map converted by getMapAsJSONObject.
                    val jsonData = data.toJSONObject()
                            .putOpt("extras", data.getMapAsJSONObject("extras"))

                    val notification = PushNotificationHelper.parsePushNotification(jsonData)

                    // A payload that does not parse clears the flag here, because openAlert, which
                    // clears it otherwise, is never reached.
                    if (notification != null) {
                        this@NotificationsController.openAlert(notification)
                    } else {
                        tapRunning = false
                    }

                }
            }

            @ReactMethod
            fun userTapped(userId: String?) {
                if (!tapRunning && userId != null) {
                    tapRunning = true
                    val bundle = Bundlify()
                            .put("user.id", userId)
                            .bundle
                    val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(bundle))
                    // Cleared before the push is posted, so the guard covers only building the
                    // transaction, not the navigation itself.
                    tapRunning = false
                    Handler(Looper.getMainLooper()).post {
                        parentController?.router?.pushController(transaction)
                    }
                }
            }

            @ReactMethod
            fun closeTapped(): Boolean {
                // Returns whether the runnable was queued on the main looper, not whether a
                // controller was actually popped.
                return Handler(Looper.getMainLooper()).post {
                    parentController?.router?.popCurrentController()
                }
            }

            override fun getName(): String {
                // JavaScript looks up these methods under this module name.
                return "RNFeedMethods"
            }
        }
    }

    /**
     * rootRouter belongs to this controller's parent and parentRouter to the grandparent. Profile
     * types use the parent's router with a plain transaction, while content types use the
     * grandparent's router with vertical transactions. For example, NEW_FOLLOWER pushes
     * UserProfileWrapperController on rootRouter, and BADGE pushes ShareBadgeController on
     * parentRouter.
     */
    fun openAlert(pushNotification: PushNotification) {
        val args = PushNotificationHelper.getControllerArgumentsFromPushNotification(pushNotification)
        val rootRouter = parentController?.router
        var parentRouter: Router? = parentController?.parentController?.router
        var transactionPair: Pair<Router?, RouterTransaction>? = null
        when (pushNotification.type) {
            PushNotificationType.NEW_UPVOTE,
            PushNotificationType.NEW_FOLLOWER -> {
                parentRouter = rootRouter
                transactionPair = Pair(parentRouter, TransactionHelper.generateTransaction(UserProfileWrapperController(args)))
            }
            PushNotificationType.NEW_PUBLICATION,
            PushNotificationType.ESCAPE_SERIES,
            PushNotificationType.CONTEST_WINNER,
            PushNotificationType.RECENT_STORY -> {
                args.putString("source", AnalyticsStorySource.NOTIFICATION_FEED.source)
                // video.first is checked before video.only, so a story with both flags set opens
                // UnlockedVideoController. With neither flag set, it opens the reader.
                transactionPair = if (pushNotification.extras.getBoolean("video.first", false)) {
                    Pair(parentRouter, TransactionHelper.generateVerticalTransaction(UnlockedVideoController(args)))
                } else if (pushNotification.extras.getBoolean("video.only", false)) {
                    Pair(parentRouter, TransactionHelper.generateVerticalTransaction(StoriesWatcherController(args)))
                } else {
                    Pair(parentRouter, TransactionHelper.generateVerticalTransaction(StoriesReaderController(args)))
                }
            }
            PushNotificationType.NEW_SERIES -> transactionPair = Pair(parentRouter, TransactionHelper.generateVerticalTransaction(SeriesFeedController(args)))
            PushNotificationType.NEW_COMMENT,
            PushNotificationType.NEW_REPLY,
            PushNotificationType.NEW_COMMENT_POST,
            PushNotificationType.NEW_REPLY_POST -> transactionPair = Pair(parentRouter, TransactionHelper.generateVerticalTransaction(CommentRepliesController(args)))
            PushNotificationType.BADGE -> transactionPair = Pair(parentRouter, TransactionHelper.generateVerticalTransaction(ShareBadgeController(args)))
            PushNotificationType.SPECIAL_EVENT_STARTS -> transactionPair = Pair(parentRouter, TransactionHelper.generateVerticalTransaction(SpecialEventHomeFeedController(args)))
            PushNotificationType.SPECIAL_EVENT_INVITE -> transactionPair = Pair(parentRouter, TransactionHelper.generateVerticalTransaction(SpecialEventInvitationsListController(args)))
            else -> {}
        }
        // Cleared for every type that reaches this method, including group types that do not push
        // anything.
        tapRunning = false
        if (transactionPair != null) {
            transactionPair.let { (router, transaction) -> Handler(Looper.getMainLooper()).post { router?.pushController(transaction, true) } }
        } else {
            when (pushNotification.type) {
                PushNotificationType.GROUP_INVITATION,
                PushNotificationType.GROUP_HEATING_UP,
                PushNotificationType.GROUP_ABOUT_TO_END -> {
                    // A missing "story.id" makes the !! below throw inside the try, so it ends up
                    // as the error in the AttemptResult, which is then discarded.
                    val storyId = pushNotification.extras.getString("story.id")
                    val appContext = context
                    // Group stories are loaded through the bus after a short delay; failures are swallowed
                    Handler(appContext.mainLooper).postDelayed({
                        var unit: Unit? = null
                        var error: Throwable? = null
                        try {
                            KBus.post(StoryLoadEvent(storyId!!, ReasonToLoadStory.REASON_GROUP_STORY))
                            unit = Unit
                        } catch (e: Throwable) {
                            error = e
                        }
                        AttemptResult(unit, error)
                    }, 300)
                    Handler(Looper.getMainLooper()).post {
                        // rootRouter is the parent controller's router, so this pops that router's
                        // stack, including this screen, back to its root.
                        rootRouter?.popToRoot()
                    }
                }
                else -> {}
            }
        }
    }

}
