/*
 * Hosts a React Native wallet screen inside a Conductor controller, with a stub presenter.
 * Arguments in the bundle choose which component is shown, supply the user and story ids, and can
 * list controller classes to clear from the back stack. The controller hands the React instance a
 * fixed set of native modules and its own "RNProfile" module. That module lets the scripts pop
 * this screen or ask the top-level activity to show a rewarded ad, and both requests run on the
 * main thread.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.dooboolab.RNIap.RNIapModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.base.RewardedVideoAdProvider
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController

import im.shimo.react.prompt.RNPromptModule

class WalletController(private val arguments: Bundle) : BaseMvpReactNativeController<StubContract.View, StubPresenter>(arguments) {

    companion object {
        const val ARG_SHOULD_CLEAR_BACKSTACK = "should.clear.backstack"
        const val ARG_USER_ID = "user.id"
        const val ARG_BUY_BLAZE_STORY_ID = "buy.blaze.story.id"
        const val ARG_OPEN_BUY_STRAIGHT = "open.buy"
    }

    /**
     * The component is "BuyBlaze" only when ARG_OPEN_BUY_STRAIGHT is true; a missing key defaults
     * to false and gives "MyBlaze".
     */
    override fun getReactApplicationComponentName() = if (arguments.getBoolean(ARG_OPEN_BUY_STRAIGHT, false)) "BuyBlaze" else "MyBlaze"
    override fun createPresenter() = StubPresenter()
    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // The first router is the grandparent's router, which is null when fewer than two parents
        // exist; the second is this controller's own router. The authorization module receives
        // both.
        val routers = RoutersCollection(parentController?.parentController?.router, router)

        return mutableListOf(
                RNNativeEventsCommonModule(reactContext),
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext, routers),
                RNShareCommonModule(reactContext, activity),
                RNVoteCommonModule(reactContext),
                RNIapModule(reactContext),
                RNPromptModule(reactContext)
        )
    }

    private lateinit var userId: String
    private var backstackCleared = false
    private lateinit var buyBlazeStoryId: String

    override fun onCreate() {
        // A missing key yields an empty string rather than null, so the lateinit fields are always
        // set here.
        userId = args.getString(ARG_USER_ID, "")
        buyBlazeStoryId = args.getString(ARG_BUY_BLAZE_STORY_ID, "")

        // An empty user id posts a user-facing error and pops this controller. The story id is not
        // checked.
        if (userId.isEmpty()) {
            globalErrorHandler.postError("There has been an error loading your wallet. Please try again soon.")
            router.popCurrentController()
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // The flag makes the removal happen at most once across repeated attaches. It stays false
        // when the list is absent or empty, so the check repeats on every attach.
        if(!backstackCleared) {
            // The safe cast turns a missing or non-list value into null instead of throwing.
            val clearBackstackControllers = args.getSerializable(ARG_SHOULD_CLEAR_BACKSTACK) as? List<*>
            if (clearBackstackControllers != null && clearBackstackControllers.isNotEmpty()) {
                val shouldClearBackstackControllers = args.getSerializable(ARG_SHOULD_CLEAR_BACKSTACK) as? List<*>

                shouldClearBackstackControllers?.forEach { c ->
                    (c as? Class<out Controller>)?.let {
                        router.removeAllControllersThatMatch(it, false)
                    }
                }

                backstackCleared = true
            }
        }
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object : ReactContextBaseJavaModule(reactContext) {
            /**
             * Scripts reach backTapped and rewardedAdTapped through this module name.
             */
            override fun getName(): String = "RNProfile"

            @Suppress("unused")
            @ReactMethod
            fun backTapped() {
                // Posting to the main looper moves router work off the thread that calls the
                // bridge method.
                Handler(Looper.getMainLooper()).post {
                    router.popCurrentController()
                }
            }

            @Suppress("unused")
            @ReactMethod
            fun rewardedAdTapped() {
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        // Walk up to the top-most parent controller
                        var parent: Controller? = parentController
                        // Climbs until a controller has no parent. Parent stays null when this
                        // controller itself has no parent.
                        while (parent != null) {
                            val nextParent = parent.parentController
                            if (nextParent != null) {
                                parent = nextParent
                            } else {
                                break
                            }
                        }
                        // Falls back to this controller's activity. The ad is shown only if that
                        // activity implements RewardedVideoAdProvider; otherwise nothing happens.
                        val parentActivity = if (parent != null) parent.activity else activity

                        (parentActivity as? RewardedVideoAdProvider)?.let { provider ->
                            provider.showRewardedAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports "Wallet" whichever of the two components is displayed.
     */
    override fun analyticsScreenName(): String? {
        return "Wallet"
    }
}
