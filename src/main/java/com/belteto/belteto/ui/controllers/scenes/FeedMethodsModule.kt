package com.belteto.belteto.ui.controllers.scenes

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

import com.appodeal.ads.Appodeal
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.isFalse
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.enums.AnalyticsStorySource
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.getMapAsJSONObject
import com.belteto.belteto.common.extensions.toJSONObject
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.PushNotificationHelper
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCounter
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.global.globalUsageTimer
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.notifications.PushNotification
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.TrackUsageApiModel
import com.belteto.belteto.remote.trackUsageTime

import org.json.JSONException
import kotlin.jvm.internal.Ref

import timber.log.Timber

/**
 * @property reactContext - React context.
 **/
class FeedMethodsModule(private val controller: StoriesFeedController,
                        private val reactContext: ReactApplicationContext,
                        context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {

    internal var userTappedRunning: Boolean = false

    internal val feedController: StoriesFeedController get() = controller

    override fun getName(): String {
        return "RNFeedMethods"
    }

    /**
     * Method used to handle all taps in story.package.json
     *
     * @param itemKey - Identifier
     * @param type - Item type
     * @param source - Home feed (trending, new)
     * @param sourceCategory - Home feed category (if source is category)
     * @param item - Tapped item data (draft or contest).
     */
    @ReactMethod
    fun itemTapped(itemKey: String, type: String, source: String, sourceCategory: String, item: ReadableMap) {
        // Shared with commentTapped and alertTapped through the controller, so while one of these
        // is in progress the other taps are ignored. The flag is cleared elsewhere, except on the
        // paths in alertTapped and openAlert.
        if (!controller.itemTappedRunning) {
            controller.itemTappedRunning = true

            // Only these types load asynchronously through the presenter, so only they get the
            // loading dialog; "series" and "contest" navigate directly.
            if (type == "stories" || type == "forum" || type == "draft") {
                controller.showLoadingStoryDialog()
            }

            // Unknown types release itemTappedRunning at once, so later taps still work.
            when (type) {
                "stories" -> {
                    controller.presenter.getStoryFromId(itemKey, ReasonToLoadStory.REASON_FEED_OPEN_STORY, source, sourceCategory, type)
                }
                "series" -> Handler(Looper.getMainLooper()).post(ItemTappedSeriesRunnable(this, TransactionHelper.generateVerticalTransaction(SeriesFeedController(Bundlify {
                    put("series.id", itemKey)
                }.bundle))))
                "draft" -> {
                    // The draft's Mongo "_id" is read from the tapped item in addition to itemKey;
                    // a missing "_id" key makes getString fail.
                    controller.presenter.getDraftFromId(itemKey, ReasonToLoadStory.REASON_EDIT_STORY, type, item.getString("_id"))
                }
                "contest" -> {
                    val contest = ContestModel.fromReadableMap(item)
                    Handler(Looper.getMainLooper()).post(ItemTappedContestRunnable(this, TransactionHelper.generateVerticalTransaction(SpecialEventHomeFeedController(Bundlify {
                        put("contest.object", contest)
                    }.bundle))))
                }
                else -> controller.itemTappedRunning = false
            }
        }
    }

    /**
     * Shows a story video in full screen and starts the usage timer for non-anonymous users.
     *
     * @param story Story as JSON.
     * @param progressPercent Reproduction progress.
     * @param isAnonymous Check if is an Anonymous user.
     */
    @ReactMethod
    fun showVideoInFullScreen(story: String, progressPercent: Double, isAnonymous: Boolean){
        // Passed to the usage timer (ShowVideoFullScreenTimer) both as the seconds added per tick
        // and, scaled by 1000, as the tick interval, so 5 becomes 5000L there.
        var tickSeconds = 5
        if (Timber.treeCount() > 0) Timber.d(":: On show video in full screen!")
        var skipFirstTick = true
        if (!controller.showVideoInFullScreenRunning) {
            if (Timber.treeCount() > 0) Timber.d(":: api client trackUsageTime")
            if (isAnonymous.isFalse()) {
                // The seconds the previous timer counted are reported, then the counter is reset
                // before a new timer replaces any previous one held in globalUsageTimer, so each
                // full-screen opening starts counting from zero.
                ApiClient.trackUsageTime(TrackUsageApiModel(globalCounter)).fromIoToMainThread().subscribe({}, {})
                globalCounter = 0
                // The third argument is 30 * 60 * 1000 = 1,800,000 ms, that is thirty minutes; the
                // fourth is tickSeconds * 1000 = 5000 ms.
                globalUsageTimer = ShowVideoFullScreenTimer(
                    Ref.BooleanRef().apply { element = skipFirstTick },
                    Ref.IntRef().apply { element = tickSeconds },
                    30 * 60L * 1000L,
                    tickSeconds * 1000L
                )
                globalUsageTimer?.start()
            }
            controller.showVideoInFullScreenRunning = true
            controller.videoProgressPercent = progressPercent
            if (Timber.treeCount() > 0) Timber.d(":: GOT PROGRESS PERCENT: $progressPercent")
            val feedStoryModel = Gson().fromJson(story, FeedStoryModel::class.java)
            controller.presenter.view.onStoryLoadedFromId(feedStoryModel, ReasonToLoadStory.REASON_SHOW_VIDEO, "", "", "")
            // The flag is cleared in the same call that set it, so it only guards against re-entry
            // during the synchronous story load above, not against later taps.
            controller.showVideoInFullScreenRunning = false
        }
    }

    /**
     * To show video ads call this method!
     */
    @ReactMethod
    fun showVideoStoryAd(placementId: String, promise: Promise) {

        if (Timber.treeCount() > 0) Timber.d(":: Show Appodeal Ad!")

        // canShow is checked here and again inside attempt together with isLoaded, so a failure at
        // either stage rejects with AD_COULD_NOT_BE_SHOWN.
        if (Appodeal.canShow(Appodeal.INTERSTITIAL, placementId) && controller.activity != null) {
            val result = attempt {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) && Appodeal.canShow(Appodeal.INTERSTITIAL, placementId)) {
                    // Callbacks are registered before show so the promise is settled by
                    // ShowVideoStoryAdCallbacks once the interstitial reports its outcome.
                    Appodeal.setInterstitialCallbacks(ShowVideoStoryAdCallbacks(this, placementId, promise))
                    Appodeal.show(controller.activity!!, Appodeal.INTERSTITIAL, placementId)
                } else {
                    promise.reject("0", "AD_COULD_NOT_BE_SHOWN")
                    // This return leaves showVideoStoryAd itself, so the result check below is
                    // skipped after the promise has already been rejected.
                    return
                }
            }
            // Any exception from setting callbacks or showing the ad is turned into a rejection
            // here, so the promise never stays pending on a thrown error.
            if (result.error != null) {
                promise.reject("0", "ERROR_SHOWING_AD")
            }
        } else {
            promise.reject("0", "AD_COULD_NOT_BE_SHOWN")
        }
    }

    /**
     * Called from React Native when an item's like state changes; nothing to do here.
     */
    @ReactMethod
    fun setItemLiked(itemId: String, liked: Boolean, likesCount: Int){
    }

    /**
     * Method used to handle when a user is tapped in story.package.json
     *
     * @param userId - User id.
     */
    @ReactMethod
    fun userTapped(
            userId: String) {
        // This flag is set here but never cleared in this file, so once set, further profile taps
        // are ignored until it is reset elsewhere.
        if (!userTappedRunning) {
            userTappedRunning = true
            Handler(Looper.getMainLooper()).post(PushControllerRunnable(this, TransactionHelper.generateTransaction(UserProfileWrapperController(Bundlify {
                put("user.id", userId)
            }.bundle))))
        }
    }

    /**
     * This function runs when the comment bubble is tapped to show comments filled modal in react native.
     */
    @ReactMethod
    fun commentTapped(itemKey: String, mongoId: String, type: String) {
        if (!controller.itemTappedRunning) {
            controller.itemTappedRunning = true
            controller.showLoadingStoryDialog()
            if (type == "story") {
                controller.presenter.getStoryFromId(itemKey, ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS, null, null, type)
            } else {
                controller.presenter.getSeriesFromId(itemKey, ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS, type)
            }
        }
    }

    /**
     * This function is used to show the hamburger menu.
     */
    @ReactMethod
    fun showMenu() {
        // An empty uid is used for signed-out users, so isModerator and isVerified come out true
        // only if those sets contain an empty string.
        val uid = globalCurrentUser?.uid ?: ""
        val props = Bundlify {
            put("userId", uid)
            put("username", globalCurrentUser?.username ?: "")
            put("userimage", globalCurrentUser?.userImage ?: "")
            put("isModerator", globalModeratorUsers?.contains(uid) ?: false)
            put("isVerified", globalVerifiedUsers?.contains(uid) ?: false)
        }.bundle

        Handler(Looper.getMainLooper()).post(ShowMenuRunnable(this, TransactionHelper.generateTransaction(HamburgerMenuController(Bundlify {
            put("react.native.initial.props", props)
        }.bundle))))
    }

    /**
     * This function inits the WALLET or shows the LOGIN modal.
     */
    @ReactMethod
    fun blazeTapped() {
        if (globalCurrentUser?.isAnonymous == true) {
            Handler(Looper.getMainLooper()).post(BlazeTappedLoginSignupRunnable(this, TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(Bundlify {
                put("analytics.source", AnalyticsSignupSource.BLAZE.source)
            }.bundle))))
        } else {
            Handler(Looper.getMainLooper()).post(BlazeTappedWalletRunnable(this, TransactionHelper.generateVerticalTransaction(WalletController(Bundlify {
                put("user.id", globalCurrentUser?.uid ?: "")
                put("open.buy", false)
            }.bundle))))
        }
    }

    /**
     * This function is used to allow the user to pick an image and upload it.
     */
    @ReactMethod
    fun uploadPostImage(promise: Promise) {
        // When offline, the promise is neither resolved nor rejected and simply stays pending.
        if (!globalNetworkStatus) return
        Handler(Looper.getMainLooper()).post(UploadPostImageRunnable(this, promise))
    }

    @ReactMethod
    fun playStrikeSound() {
        // An existing player is rewound rather than recreated, so repeated strikes restart the
        // same sound instead of stacking new MediaPlayer instances.
        if (controller.matchSoundPlayer != null) {
            controller.matchSoundPlayer?.pause()
            controller.matchSoundPlayer?.seekTo(0)
        } else {
            // MediaPlayer.create returns null on failure; the safe calls below then make the sound
            // a no-op.
            controller.matchSoundPlayer = MediaPlayer.create(controller.context, R.raw.match_strike)
        }
        controller.matchSoundPlayer?.start()
    }

    @ReactMethod
    fun playNewMessageSound() {
        if (controller.newMessageSoundPlayer != null) {
            controller.newMessageSoundPlayer?.pause()
            controller.newMessageSoundPlayer?.seekTo(0)
        } else {
            controller.newMessageSoundPlayer = MediaPlayer.create(controller.context, R.raw.new_message)
        }
        controller.newMessageSoundPlayer?.start()
    }

    /**
     * This method is used when a PUSH Notification is tapped.
     */
    @ReactMethod
    @Throws(JSONException::class)
    fun alertTapped(data: ReadableMap) {
        if (!controller.itemTappedRunning) {
            controller.itemTappedRunning = true
            // The "extras" map is converted separately and attached with putOpt, which removes the
            // key when the converted value is null.
            val json = data.toJSONObject()
                    .putOpt("extras", data.getMapAsJSONObject("extras"))

            val pushNotification = PushNotificationHelper.parsePushNotification(json)
            if (pushNotification != null) {
                openAlert(pushNotification)
            } else {
                controller.itemTappedRunning = false
            }
        }
    }

    fun openAlert(pushNotification: PushNotification) {
        val args = PushNotificationHelper.getControllerArgumentsFromPushNotification(pushNotification)

        val initRouter = controller.parentController?.router
        val parentMainRouter = controller.parentController?.parentController?.router
        // The router stays nullable because the controllers two levels up may be absent;
        // PairRunnable then receives a null router.
        var transactionPair: Pair<Router?, RouterTransaction>? = null

        when (pushNotification.type) {
            PushNotificationType.NEW_PUBLICATION, PushNotificationType.ESCAPE_SERIES, PushNotificationType.CONTEST_WINNER, PushNotificationType.RECENT_STORY -> {
                args.putString("source", AnalyticsStorySource.NOTIFICATION_FEED.source)
                transactionPair = if (pushNotification.extras.getBoolean("video.first", false)) {
                    Pair(parentMainRouter,
                            TransactionHelper.generateVerticalTransaction(UnlockedVideoController(args)))
                } else if (pushNotification.extras.getBoolean("video.only", false)) {
                    Pair(parentMainRouter,
                            TransactionHelper.generateVerticalTransaction(StoriesWatcherController(args)))
                } else {
                    Pair(parentMainRouter,
                            TransactionHelper.generateVerticalTransaction(StoriesReaderController(args)))
                }
            }

            PushNotificationType.NEW_SERIES -> {
                transactionPair = Pair(parentMainRouter,
                        TransactionHelper.generateVerticalTransaction(SeriesFeedController(args)))
            }

            PushNotificationType.BADGE -> {
                transactionPair = Pair(parentMainRouter,
                        TransactionHelper.generateVerticalTransaction(ShareBadgeController(args)))
            }

            PushNotificationType.SPECIAL_EVENT_INVITE -> transactionPair = Pair(parentMainRouter, TransactionHelper.generateVerticalTransaction(SpecialEventInvitationsListController(args)))

            PushNotificationType.SPECIAL_EVENT_STARTS -> {
                transactionPair = Pair(parentMainRouter,
                        TransactionHelper.generateVerticalTransaction(SpecialEventHomeFeedController(args)))
            }

            else -> {
            }
        }

        // The flag is released before navigation is posted, so a new tap may be accepted while
        // this transaction is still pending.
        controller.itemTappedRunning = false

        if (transactionPair != null) {
            Handler(Looper.getMainLooper()).post(OpenAlertPushControllerRunnable(transactionPair))
        } else {
            // Group notifications open the story after a short delay instead of pushing a controller
            when (pushNotification.type) {
                PushNotificationType.GROUP_INVITATION, PushNotificationType.GROUP_HEATING_UP, PushNotificationType.GROUP_ABOUT_TO_END -> {
                    val storyId = pushNotification.extras.getString("story.id")

                    // The story open is delayed by 300 ms and posted before the router action, so
                    // the router runnable posted on the next line runs first.
                    Handler(controller.context.mainLooper).postDelayed(OpenAlertStoryLoadRunnable(storyId), 300)

                    Handler(Looper.getMainLooper()).post(OpenAlertPopToRootRunnable(initRouter))
                }
                else -> {
                }
            }
        }
    }

    /**
     * This method is used to close the topmost modal in react native force touch.
     */
    @ReactMethod
    fun closeTapped(): Boolean{
        // The result only reports whether the runnable was queued on the main looper, not whether
        // a modal was actually closed.
        return Handler(Looper.getMainLooper()).post(CloseTappedRunnable(this))
    }

    /**
     * This function runs then the user taps an action that needs to be logged.
     */
    @ReactMethod
    fun loggedUserRequired(feature: String) {
        Handler(Looper.getMainLooper()).post(LoggedUserRequiredRunnable(this, feature))
    }

    /**
     * Runs when API says the user has no enough blazes.
     */
    @ReactMethod
    fun notEnoughBlaze(actualPoints: Int, neededPoints: Int) {
        Handler(Looper.getMainLooper()).post(NotEnoughBlazeRunnable(this, actualPoints, neededPoints))
    }

    /**
     * Clears the lock on the UI thread.
     */
    @ReactMethod
    fun clearLock() {
        Handler(Looper.getMainLooper()).post(ClearLockRunnable(this))
    }

    /**
     * Prevents the lock on the UI thread.
     */
    @ReactMethod
    fun preventLock() {
        Handler(Looper.getMainLooper()).post(PreventLockRunnable(this))
    }

    /**
     * Initialise Appodeal with the consent given in React Native.
     */
    @ReactMethod
    fun initializeAppodealWithConsent(hasConsent: Boolean){
        controller.initializeAppodeal(hasConsent)
    }

    /**
     * Initialise Amplitude with the consent given in React Native.
     */
    @ReactMethod
    fun initializeAmplitudeWithConsent(hasConsent: Boolean){
        AnalyticsHelper.setConsent(hasConsent)
    }
}
