/*
 * Hosts the "ForumApp" React Native screen inside a Conductor controller and turns its JS calls
 * into native navigation. When a thread is tapped in JS, commentTapped shows a HUD and asks the
 * presenter to load that thread by id. The presenter answers through onForumLoadedFromId or
 * onForumLoadedFromIdNotFound, which hide the HUD and either push a comments screen or post an
 * error. runningCommentTapped is set before the load and cleared only in those two callbacks, so
 * further taps are ignored while a load is pending.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModelBackend
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.mvp.presenter.scenes.ForumPresenter
import com.belteto.belteto.mvp.view.scenes.ForumContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController

class ForumController(args: Bundle? = null) : BaseMvpReactNativeController<ForumContract.View, ForumPresenter>(args), ForumContract.View {

    companion object {
        const val CONTROLLER_TAG = "forum.controller"
        const val ARG_SHOULD_CREATE_POST = "createPost"
    }

    init {
        // RETAIN_DETACH keeps the view when the controller is detached, so the React view is not
        // rebuilt each time it returns.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): ForumPresenter {
        return ForumPresenter()
    }

    override fun getReactApplicationComponentName(): String {
        return "ForumApp"
    }

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // Wraps this controller's router so the authorization module can navigate.
        val routerCollection = RoutersCollection(router)
        return mutableListOf(
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext, routerCollection),
                RNVoteCommonModule(reactContext),
                RNShareCommonModule(reactContext, activity),
                RNNativeEventsCommonModule(reactContext)
        )
    }

    override fun onForumLoadedFromId(forum: ForumThreadModelBackend) {
        // Copies the backend thread into the model that the comments screen reads from
        // "story.object", with specialEvent fixed to false.
        val model = ForumThreadModel()
        model.id = forum.id
        model.title = forum.title
        model.specialEvent = false
        model.hostId = forum.user_id
        model.content = forum.content
        model.username = forum.user.username
        model.userImage = forum.user.userImage
        model.votesCount = forum.votes
        model.createdAt = forum.date

        var bundle = Bundlify()
        bundle.put("story.object", model)
        bundle.put("is.forum.post", true)

        val transaction = TransactionHelper.generateVerticalTransaction(CommentsController(bundle.bundle))

        // UI work is posted to the main looper so it runs on the UI thread whichever thread the
        // presenter calls back on.
        Handler(Looper.getMainLooper()).post(object: Runnable {
            override fun run() {
                (getParent(this@ForumController)?.activity as? HudProviderActivity)?.hideHUD()
                // The comments screen is pushed on the parent controller's router; with no parent
                // nothing is pushed, but the flag below is still cleared.
                parentController?.router?.pushController(transaction)
                runningCommentTapped = false
            }

        })
    }

    /**
     * Shared guard between commentTapped and the presenter callbacks; true means a thread load is
     * in flight.
     */
    var runningCommentTapped = false

    /**
     * The HUD goes on the activity of the top-most controller and is skipped if that activity is
     * not a HudProviderActivity.
     */
    internal fun showLoadingThreadDialog() {
        (getParent(this@ForumController)?.activity as? HudProviderActivity)?.showHUD()
    }

    // Returns the top-most controller in the parent chain, or the given controller if it has no parent
    private fun getParent(context: Controller): Controller? {
        var parent: Controller? = context

        do {
            // The elvis break fires before parent becomes null, so for a chain A to B to this, A
            // is returned.
            parent = parent?.parentController ?: break
        } while (true)

        return parent
    }

    override fun onForumLoadedFromIdNotFound() {
        Handler(Looper.getMainLooper()).post(object: Runnable {
            override fun run() {
                (getParent(this@ForumController)?.activity as? HudProviderActivity)?.hideHUD()
                // Clearing the flag afterwards lets the user tap again to retry.
                globalErrorHandler.postError("The thread you are trying to load could not be found")
                runningCommentTapped = false
            }

        })
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        // Exposed to JS under the name returned by getName, and its ReactMethods reach this
        // controller's router and presenter.
        return object: ReactContextBaseJavaModule(reactContext) {

            /**
             * Local to this module, so user taps are debounced separately from comment taps.
             */
            var runningUserTapped = false;

            @ReactMethod
            fun itemTapped(itemKey: String, type: String, source: String, sourceCategory: String, item: ReadableMap) {
                // commentTapped uses only itemKey, so the type passed twice here has no effect.
                commentTapped(itemKey, type, type)
            }

            @ReactMethod
            fun userTapped(userId: String) {
                // Taps are dropped until the previous profile push has run.
                if (!runningUserTapped) {
                    runningUserTapped = true;

                    var param = Bundlify()
                    param.put("user.id", userId)

                    val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(param.bundle))

                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            router?.pushController(transaction)
                            runningUserTapped = false
                        }

                    })
                }
            }

            @ReactMethod
            fun commentTapped(itemKey: String, mongoId: String, type: String) {
                if (!runningCommentTapped) {
                    // Set synchronously before posting, so a second tap that arrives before the
                    // Runnable runs is dropped.
                    runningCommentTapped = true
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            showLoadingThreadDialog()
                            presenter.getForumFromId(itemKey)
                        }
                    })
                }
            }

            @ReactMethod
            fun closeTapped(): Boolean {
                // Returns whether the Runnable was queued, not whether a controller was actually
                // popped.
                return Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        router?.popCurrentController()
                    }

                })
            }

            override fun getName(): String {
                return "RNFeedMethods"
            }
        }
    }

    override fun analyticsScreenName(): String? {
        return "ForumController"
    }

}
