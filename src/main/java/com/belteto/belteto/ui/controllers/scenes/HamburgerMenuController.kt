/*
 * Hosts the "MenuApp" React Native screen and exposes a native module named "RNFeedMethods" so
 * taps in that screen can push native controllers on this controller's router. A story tap shows
 * the HUD and asks the presenter to load the story by id. The presenter answers through
 * onStoryLoadedFromId or onStoryLoadedFromIdNotFound, which hide the HUD and either open the story
 * or comments or post an error. A controller-level flag is set when an item tap starts and cleared
 * on each of those outcomes, so repeated taps are dropped until one finishes. The HUD is always
 * looked up on the activity of the top-most parent controller.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.enums.CarouselElementType
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS
import com.belteto.belteto.common.enums.ReasonToLoadStory.REASON_FEED_OPEN_STORY
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.elementType
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.mvp.presenter.scenes.HamburgerMenuPresenter
import com.belteto.belteto.mvp.view.scenes.HamburgerMenuContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController

class HamburgerMenuController(args:Bundle) : BaseMvpReactNativeController<HamburgerMenuContract.View, HamburgerMenuPresenter>(args), HamburgerMenuContract.View {

    companion object {
        const val CONTROLLER_TAG = "hamburguer.menu.controller"
    }

    init {
        // RETAIN_DETACH keeps the view after the controller detaches, so the React view does not
        // have to be rebuilt when the controller is attached again.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): HamburgerMenuPresenter = HamburgerMenuPresenter()

    override fun getReactApplicationComponentName(): String =
            "MenuApp"

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // Built from the parent controller's router, which is null when this controller has no
        // parent.
        val routersCollection = RoutersCollection(parentController?.router)
        return mutableListOf<NativeModule>().apply {
            add(RNFirebaseCommonModule(reactContext))
            add(RNAuthorizationCommonModule(reactContext, routersCollection))
            add(RNShareCommonModule(reactContext, activity))
            add(RNNativeEventsCommonModule(reactContext))
        }
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object : ReactContextBaseJavaModule(reactContext) {
            /**
             * Guards ownProfileTapped only; it is separate from the controller's
             * itemTappedRunning, so a profile tap and an item tap do not block each other.
             */
            var userTappedRunning = false

            override fun getName(): String = "RNFeedMethods"

            @ReactMethod
            fun itemTapped(itemKey:String, type:String, source:String, sourceCategory:String, item: ReadableMap) {
                // Uses the controller's own itemTappedRunning, not a field of this module, because
                // the presenter callbacks further down have to clear it.
                if (itemTappedRunning) return
                itemTappedRunning = true
                // Only the exact type "stories" goes through the presenter, and the flag stays set
                // until a presenter callback clears it. Any other type treats itemKey as a series
                // id.
                if (type == "stories") {
                    showLoadingStoryDialog()
                    presenter.getStoryFromId(itemKey, REASON_FEED_OPEN_STORY, source, sourceCategory)
                } else {
                    val bundle = Bundlify().run {
                        put("series.id", itemKey)
                        bundle
                    }
                    val transaction = TransactionHelper.generateVerticalTransaction(SeriesFeedController(bundle))
                    // React method calls arrive off the main thread, so router work is posted to
                    // the main looper. The flag is cleared only after pushController returns
                    // without throwing inside attempt.
                    Handler(Looper.getMainLooper()).post {
                        attempt {
                            router?.pushController(transaction)
                            itemTappedRunning = false
                        }
                    }
                }
            }

            @ReactMethod
            fun ownProfileTapped() {
                if (userTappedRunning) return
                userTappedRunning = true
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        // Anonymous users are sent to login or signup with the PROFILE source
                        // instead of a profile. A null user counts as signed in and gets an empty
                        // user id.
                        if (globalCurrentUser?.isAnonymous == true) {
                            val bundle = Bundlify().run {
                                put("analytics.source", AnalyticsSignupSource.PROFILE.source)
                                bundle
                            }
                            val loginSignupTransaction = TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundle))
                            router?.pushController(loginSignupTransaction)
                        } else {
                            val args = Bundlify().run {
                                put("user.id", globalCurrentUser?.uid ?: "")
                                bundle
                            }
                            val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(args), "user.profile.controller")
                            router?.pushController(transaction)
                        }
                        // Cleared only if the push above did not throw, since attempt ends the
                        // block at the first exception.
                        userTappedRunning = false
                    }
                }
            }

            @ReactMethod
            fun closeTapped() = Handler(Looper.getMainLooper()).post {
                attempt {
                    router?.popCurrentController()
                }
            }

            @ReactMethod
            fun notEnoughBlaze(actualPoints: Int, neededPoints:Int) {
                // The dialog is shown only when router is non-null. The point counts are stored as
                // Long values under the "buy.blaze" keys.
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        router?.let {
                            val bundle = Bundlify().run {
                                put("buy.blaze.balance", actualPoints.toLong())
                                put("buy.blaze.needed", neededPoints.toLong())
                                put("buy.blaze.action.type", "vote for")
                                bundle
                            }
                            EmptyBlazeDialogController(bundle).showDialog(it, "EmptyBlazeDialog")
                        }
                    }
                }
            }
        }
    }

    override fun onStoryLoadedFromId(story:FeedStoryModel, reason: ReasonToLoadStory, source:String?, sourceCategory:String?) {
        // Clearing here ends the story path that itemTapped started. Reasons other than the two
        // handled below clear the flag and do nothing else.
        itemTappedRunning = false
        when(reason) {
            REASON_FEED_OPEN_STORY -> openStory(story, source, sourceCategory)
            REASON_FEED_OPEN_COMMENTS -> openComments(story)
            else -> {}
        }
    }

    private fun openStory(story : FeedStoryModel, source:String?, sourceCategory:String?) {
        //Find the top-most parent controller, its activity hosts the HUD
        var parentController = parentController
        // Climbs while a grandparent exists and breaks on the last non-null parent, so the
        // variable ends on the root. Example: this → B → A gives A, because A.parentController is
        // null and triggers the break. With no parent the loop is skipped and this controller's
        // own activity is used.
        while(parentController != null) {
            parentController = parentController.parentController ?: break
        }
        ((if (parentController != null) parentController.activity else activity) as? HudProviderActivity)?.hideHUD()
        when {
            // A series story with showVideoFirst opens the unlocked video first. Every other story
            // opens the reader. In both cases source and source.category go into the bundle only
            // when they are non-null.
            story.isSeries() && story.showVideoFirst -> {
                val bundle = Bundlify().run {
                    put("story.object", story)
                    source?.let {
                        put("source", it)
                    }
                    sourceCategory?.let {
                        put("source.category", it)
                    }
                    bundle
                }
                val transaction = TransactionHelper.generateVerticalTransaction(UnlockedVideoController(bundle))
                router?.pushController(transaction)
            }
            else -> {
                //Create transaction
                val bundle = Bundlify().run {
                    put("story.object", story)
                    source?.let {
                        put("source", it)
                    }
                    sourceCategory?.let {
                        put("source.category", it)
                    }
                    bundle
                }
                val transaction = TransactionHelper.generateVerticalTransaction(StoriesReaderController(bundle))
                router?.pushController(transaction)
            }
        }
    }

    private fun openComments(story : BaseFeedElement) {
        //Find the top-most parent controller, its activity hosts the HUD
        var parentController = parentController
        while(parentController != null) {
            parentController = parentController.parentController ?: break
        }
        ((if (parentController != null) parentController.activity else activity) as? HudProviderActivity)?.hideHUD()
        //Create transaction
        val bundle = Bundlify().run {
            put("story.object", story)
            bundle
        }
        // Only a carousel element of type EVENT_EASTER is marked as a special event. The flag is
        // set on the story object before CommentsController is created.
        if (story is FeedCarouselModel && story.elementType == CarouselElementType.EVENT_EASTER) {
            story.specialEvent = true
        }
        val transaction = TransactionHelper.generateVerticalTransaction(CommentsController(bundle))
        router?.pushController(transaction)
    }

    /**
     * Set at the start of itemTapped and cleared by the series push, onStoryLoadedFromId or
     * onStoryLoadedFromIdNotFound. While it is true, further item taps return immediately.
     */
    private var itemTappedRunning = false

    /**
     * Returns whatever showHUD returns, or null when the root activity is not a
     * HudProviderActivity.
     */
    private fun showLoadingStoryDialog(): Any? {
        //Find the top-most parent controller, its activity hosts the HUD
        var parentController = parentController
        while(parentController != null) {
            parentController = parentController.parentController ?: break
        }
        return ((if (parentController != null) parentController.activity else activity) as? HudProviderActivity)?.showHUD()
    }

    override fun onStoryLoadedFromIdNotFound() {
        // Posted to the main looper because the HUD and error handler are touched here. The flag
        // is cleared first so a later tap can retry even if hiding the HUD fails.
        Handler(Looper.getMainLooper()).post {
            attempt {
                itemTappedRunning = false
                //Find the top-most parent controller, its activity hosts the HUD
                var parentController = parentController
                while(parentController != null) {
                    parentController = parentController.parentController ?: break
                }
                ((if (parentController != null) parentController.activity else activity) as? HudProviderActivity)?.hideHUD()
                // Reports a fixed message through the shared globalErrorHandler and opens nothing.
                globalErrorHandler.postError("The story you are trying to load could not be found")
            }
        }
    }

    /**
     * Screen name reported to analytics for this controller.
     */
    override fun analyticsScreenName() = "Hamburguer menu"
}
