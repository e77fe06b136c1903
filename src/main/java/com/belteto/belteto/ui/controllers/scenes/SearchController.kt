/*
 * Hosts a React Native search screen inside a Conductor controller and gives its script a native
 * module, "RNFeedMethods", whose methods the script calls on taps. Story and comment taps show the
 * HUD and ask the presenter to load the item. The answer comes back through onStoryLoadedFromId or
 * onStoryLoadedFromIdNotFound, which hide the HUD and push the story or chat screen. Series,
 * contest, profile, dialog and close actions skip the presenter and post router calls straight to
 * the main looper. The itemTappedRunning and userTappedRunning flags drop repeat taps while one is
 * still being handled.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.dooboolab.RNIap.RNIapModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.mvp.presenter.scenes.SearchPresenter
import com.belteto.belteto.mvp.view.scenes.SearchContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController
import im.shimo.react.prompt.RNPromptModule

class SearchController(
        args: Bundle? = null
) : BaseMvpReactNativeController<SearchContract.View, SearchPresenter>(args), SearchContract.View {
    companion object {
        const val CONTROLLER_TAG = "search.controller"
    }

    init {
        // RETAIN_DETACH makes Conductor keep this controller's view when it is detached, so the
        // React view is not rebuilt each time the user comes back.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): SearchPresenter = SearchPresenter()

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // Uses the grandparent's router when there is one, otherwise the parent's, so auth
        // navigation happens on an outer router rather than inside this controller's own stack.
        val usableRouter = this.parentController?.parentController?.router ?: this.parentController?.router
        val routersCollection = RoutersCollection(usableRouter, this.router)

        return mutableListOf(
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext, routersCollection),
                RNNativeEventsCommonModule(reactContext),
                RNShareCommonModule(reactContext, activity),
                RNVoteCommonModule(reactContext),
                RNIapModule(reactContext),
                RNPromptModule(reactContext)
        )
    }

    /**
     * Shared by itemTapped and commentTapped to block overlapping item or comment taps; it is set
     * before work starts and cleared in the load callbacks or in the posted navigation blocks.
     */
    var itemTappedRunning = false
    /**
     * The presenter calls this after getStoryFromId succeeds. The reason passed at the call site
     * picks the screen: story taps open the story and comment taps open the chat, while any other
     * reason only clears the flag.
     */
    override fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory, source: String?, sourceCategory: String?, type: String) {
        itemTappedRunning = false
        when (reason) {
            ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS -> {
                openComments(story, type)
            }
            ReasonToLoadStory.REASON_FEED_OPEN_STORY -> {
                openStory(story, source, sourceCategory)
            }
            else -> {

            }
        }
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object : ReactContextBaseJavaModule(reactContext) {
            /**
             * Dispatches on the type string from the script. "stories" goes through the presenter,
             * "series" and "contest" navigate at once, and any other type just clears the flag so
             * later taps still work.
             */
            @ReactMethod
            fun itemTapped(itemKey: String, type: String, source: String, sourceCategory: String, item: ReadableMap) {
                if (!itemTappedRunning) {
                    itemTappedRunning = true
                    when (type) {
                        "stories" -> {
                            // The HUD shown here is hidden by openStory on success or by
                            // onStoryLoadedFromIdNotFound on failure.
                            showLoadingDialog()
                            presenter.getStoryFromId(itemKey,
                                    ReasonToLoadStory.REASON_FEED_OPEN_STORY,
                                    source, sourceCategory, type)
                        }
                        "series" -> {
                            val bundle = Bundlify.with {
                                put("series.id", itemKey)
                            }
                            val seriesBundle = bundle.bundle
                            val routerTransaction = TransactionHelper.generateVerticalTransaction(SeriesFeedController(seriesBundle))
                            // Same router choice as in getDependentNativeModules: the
                            // grandparent's router if present, else the parent's.
                            val routerToUse =  parentController?.parentController?.router ?: parentController?.router
                            // Router calls are posted to the main looper so they run on the UI
                            // thread; the flag is cleared in the same block, so a new tap is only
                            // accepted once the push has been queued there.
                            Handler(Looper.getMainLooper()).post {
                                itemTappedRunning = false
                                routerToUse?.pushController(routerTransaction)
                            }
                        }
                        "contest" -> {
                            // The contest model is built from the map the script sent and passed
                            // to the next screen whole, so no presenter lookup is needed.
                            val contestModel = ContestModel.fromReadableMap(item)
                            val contestBundle = Bundlify.with {
                                put("contest.object", contestModel)
                            }.bundle
                            val routerTransaction = TransactionHelper.generateVerticalTransaction(SpecialEventHomeFeedController(contestBundle))
                            Handler(Looper.getMainLooper()).post {
                                try {
                                    itemTappedRunning = false
                                    // Unlike the series case, this always uses the parent's router
                                    // and never the grandparent's.
                                    parentController?.router?.pushController(routerTransaction)
                                } catch (e: Throwable) {
                                    // Failures on the UI thread are ignored
                                }
                            }
                        }
                        else -> {
                            itemTappedRunning = false
                        }
                    }
                }
            }

            /**
             * A field of the module object, separate from itemTappedRunning, so a profile tap can
             * run while an item is loading; it is cleared only after the push in the posted block.
             */
            var userTappedRunning = false
            @ReactMethod
            fun userTapped(userId: String) {
                if (!userTappedRunning) {
                    userTappedRunning = true
                    val userProfileBundle = Bundlify.with {
                        put("user.id", userId)
                    }.bundle
                    val routerTransaction = TransactionHelper.generateTransaction(UserProfileWrapperController(userProfileBundle))
                    Handler(Looper.getMainLooper()).post {
                        router?.pushController(routerTransaction)
                        userTappedRunning = false
                    }
                }
            }


            @ReactMethod
            fun loggedUserRequired(feature: String) {
            }

            /**
             * The singular "story" loads a story, and any other type is treated as a series. Both
             * requests pass REASON_FEED_OPEN_COMMENTS, and no source fields are passed.
             */
            @ReactMethod
            fun commentTapped(itemKey: String, mongoId: String, type: String) {
                if (!itemTappedRunning) {
                    itemTappedRunning = true
                    showLoadingDialog()
                    if (type == "story")
                        presenter.getStoryFromId(itemKey,
                                ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS,
                                null, null, type)
                    else
                        presenter.getSeriesFromId(itemKey,
                                ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS, type)
                }
            }

            /**
             * The int point values are widened to Long for the dialog bundle. If the parent has no
             * router, the posted block does nothing and no dialog appears.
             */
            @ReactMethod
            fun notEnoughBlaze(actualPoints: Int, neededPoints: Int) {
                Handler(Looper.getMainLooper()).post {
                    try {
                        parentController?.router?.let {
                            val blazeDialogBundle = Bundlify.with {
                                put("buy.blaze.balance", actualPoints.toLong())
                                put("buy.blaze.needed", neededPoints.toLong())
                                put("buy.blaze.action.type", "vote for")
                            }.bundle
                            EmptyBlazeDialogController(blazeDialogBundle).showDialog(it, "EmptyBlazeDialog")
                        }
                    } catch (e: Throwable) {
                        // Failures on the UI thread are ignored
                    }
                }
            }

            @ReactMethod
            fun closeTapped() {
                // Pops from this controller's own router, not the parent's.
                Handler(Looper.getMainLooper()).post { router?.popCurrentController() }
            }

            /**
             * The module name the script uses to reach these methods.
             */
            override fun getName(): String = "RNFeedMethods"
        }
    }

    /**
     * Hides the HUD on the activity of the topmost controller, then pushes the story onto the
     * parent's router.
     */
    private fun openStory(story: FeedStoryModel, source: String?, sourceCategory: String?) {
        var activityToUse: Activity? = activity
        // Walk up to the topmost parent controller
        var controller: Controller? = parentController
        // Climbs parents until one has no parent, and break leaves that controller in place; for
        // Search → Tab → Root it stops at Root. With no parent the loop never runs, so controller
        // stays null and this controller's own activity is used.
        while (controller != null) {
            controller = controller.parentController ?: break
        }
        if (controller != null) activityToUse = controller.activity

        (activityToUse as? HudProviderActivity)?.hideHUD()

        val routerTransaction = TransactionHelper.generateStoryTransaction(story, source, sourceCategory)
        parentController?.router?.pushController(routerTransaction)
    }

    /**
     * Works like openStory but pushes a chat transaction for the element and its type.
     */
    private fun openComments(story: BaseFeedElement, type: String) {
        var activityToUse: Activity? = activity
        // Walk up to the topmost parent controller
        var controller: Controller? = parentController
        while (controller != null) {
            controller = controller.parentController ?: break
        }
        if (controller != null) activityToUse = controller.activity

        (activityToUse as? HudProviderActivity)?.hideHUD()

        val routerTransaction = TransactionHelper.generateChatTransaction(story, type)
        parentController?.router?.pushController(routerTransaction)
    }

    /**
     * Returns whatever showHUD returns, or null when the topmost activity is not a
     * HudProviderActivity, so no HUD is shown.
     */
    internal fun showLoadingDialog(): Any? {
        var activityToUse: Activity? = activity
        // Walk up to the topmost parent controller
        var controller: Controller? = parentController
        while (controller != null) {
            controller = controller.parentController ?: break
        }
        if (controller != null) activityToUse = controller.activity

        return (activityToUse as? HudProviderActivity)?.showHUD()
    }

    override fun onStoryLoadedFromIdNotFound() {
        // Posted to the main looper because it touches the HUD and may be called from the
        // presenter's thread. It clears itemTappedRunning first, so a failed load still lets the
        // user tap again.
        Handler(Looper.getMainLooper()).post {
            try {
                itemTappedRunning = false
                var activityToUse: Activity? = activity
                // Walk up to the topmost parent controller
                var controller: Controller? = parentController
                while (controller != null) {
                    controller = controller.parentController ?: break
                }
                if (controller != null) activityToUse = controller.activity

                (activityToUse as? HudProviderActivity)?.hideHUD()

                // The message goes to the shared globalErrorHandler, which the base controller
                // provides.
                globalErrorHandler.postError("The item you are trying to load could not be found")
            } catch (e: Throwable) {
                // Failures on the UI thread are ignored
            }
        }
    }

    /**
     * Screen name passed to analytics.
     */
    override fun analyticsScreenName(): String = "Search"

    /**
     * The component name this controller asks React Native to mount, which must match a component
     * registered by the script.
     */
    override fun getReactApplicationComponentName(): String = "SearchApp"
}
