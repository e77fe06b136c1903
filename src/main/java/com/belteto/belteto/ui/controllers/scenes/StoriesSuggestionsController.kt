/*
 * Hosts the React Native "Suggestions" screen for one story and bridges its JavaScript calls back
 * to native navigation, voting and ads. The story and return-to-feed flag come from the
 * constructor Bundle and are read on first attach, which also prunes the router's back stack.
 * JavaScript reaches native code through the dependent modules plus two inner modules, RNProfile
 * and RNFeedMethods. Their methods run off the main thread, so every router or UI action they
 * start is posted to the main looper first.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.dooboolab.RNIap.RNIapModule
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.common.extensions.removePreviousControllerWhen
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.presenter.scenes.StoriesSuggestionsPresenter
import com.belteto.belteto.mvp.view.scenes.StoriesSuggestionsContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.base.RewardedVideoAdProvider
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController

class StoriesSuggestionsController(args: Bundle) : BaseMvpReactNativeController<StoriesSuggestionsContract.View,
        StoriesSuggestionsPresenter>(args), StoriesSuggestionsContract.View {

    /**
     * Bundle keys callers use to pass the story (a Parcelable FeedStoryModel) and whether closing
     * should pop to the router's root.
     */
    companion object {
        const val ARG_STORY_OBJECT = "story.object"
        const val ARG_SHOULD_RETURN_TO_FEED = "should.return.to.feed"
    }

    /**
     * Set only on first attach and false unless the argument says otherwise; when true,
     * closeTapped pops to root instead of popping just this controller.
     */
    private var shouldReturnToFeed: Boolean = false
    /**
     * Filled on first onAttach. vote and commentTapped read it, so they depend on the controller
     * having been attached at least once, or the lateinit access throws.
     */
    private lateinit var story: FeedStoryModel

    init {
        // Conductor keeps the view across detach, so the React root view is reused rather than
        // re-inflated when the user comes back to this screen.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun analyticsScreenName(): String? {
        return "Suggestions"
    }

    override fun getReactApplicationComponentName(): String {
        return "Suggestions"
    }

    override fun createPresenter(): StoriesSuggestionsPresenter {
        return StoriesSuggestionsPresenter()
    }

    override fun onViewInflated(view: ReactRootView) {
        super.onViewInflated(view)
        view.setBackgroundColor(Color.parseColor("#000812"))
    }

    override fun onAttach(view: View) {

        // The isInitialized check makes this block run once per controller instance, so later
        // re-attaches keep the parsed arguments and leave the back stack alone. The !! fails
        // immediately if the story argument is absent.
        if (!this::story.isInitialized) {
            story = args.getParcelable(ARG_STORY_OBJECT)!!
            shouldReturnToFeed = args.getBoolean(ARG_SHOULD_RETURN_TO_FEED, false)
            // Prunes the stack through the router extensions: StoriesSuggestionsController
            // entries, and the previous controller when it is a StoriesReaderController.
            router.removeAllControllersThatMatch(StoriesSuggestionsController::class.java, true)
            router.removePreviousControllerWhen(StoriesReaderController::class.java)
        }

    }

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // Modules exposed to the JavaScript side of this screen. RNProfileModule is an inner class
        // so it can reach this controller's parents and activity.
        return mutableListOf(
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext, RoutersCollection(router)),
                RNShareCommonModule(reactContext, activity),
                RNVoteCommonModule(reactContext),
                RNNativeEventsCommonModule(reactContext),
                RNProfileModule(reactContext),
                RNIapModule(reactContext)
        )
    }

    inner class RNProfileModule(reactContext: ReactApplicationContext)
        : BaseReactRxModule(reactContext) {

        override fun getName(): String {
            return "RNProfile"
        }

        @ReactMethod
        fun rewardedAdTapped() {
            Handler(Looper.getMainLooper()).post {
                attempt {
                    val controller = this@StoriesSuggestionsController
                    // The ad provider is the activity of the outermost parent controller, if any
                    var topController: Controller? = controller.parentController
                    // Trace: for a chain Root -> Child -> this, the loop starts at Child and steps
                    // to Root. Root's null parent then hits the break, leaving Root. With no
                    // parent at all the loop never runs, and this controller's own activity is
                    // used.
                    while (topController != null) {
                        topController = topController.parentController ?: break
                    }
                    val provider = (if (topController != null) topController.activity
                    else controller.activity) as? RewardedVideoAdProvider
                    provider?.showRewardedAd()
                }
            }
        }

    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        // Anonymous module registered under the JavaScript name RNFeedMethods; its methods capture
        // this controller's presenter, router and story.
        return object : ReactContextBaseJavaModule(reactContext) {

            override fun getName(): String {
                return "RNFeedMethods"
            }

            @ReactMethod
            fun setItemLiked(itemId: String, liked: Boolean, likesCount: Int) {
                //NO OP
            }

            @ReactMethod
            fun vote(itemKey: String, vote: Int) {
                // itemKey is ignored: the vote always applies to the story passed in the
                // controller arguments.
                presenter.voteForStory(story, vote)
            }

            @ReactMethod
            fun commentTapped(itemKey: String, mongoId: String, type: String) {
                // Missing current-user fields are sent as empty strings, while the story
                // identifiers come from the attached story.
                val dataBundle = Bundlify().apply {
                    put("userId", globalCurrentUser?.uid ?: "")
                    put("username", globalCurrentUser?.username ?: "")
                    put("userimage", globalCurrentUser?.userImage ?: "")
                    put("fbId", story.fbId)
                    put("_id", story._id)
                    put("type", "story")
                    put("hostId", story.hostId)
                }.bundle
                val propsBundle = Bundlify().apply { put("data", dataBundle) }.bundle
                // The chat screen receives its props nested as react.native.initial.props, then
                // data, then these fields.
                val chatBundle = Bundlify().apply { put("react.native.initial.props", propsBundle) }.bundle
                val transaction: RouterTransaction = TransactionHelper
                        .generateVerticalTransaction(ChatController(chatBundle))
                // Replacing rather than pushing swaps this screen out for the chat, so leaving the
                // chat returns to whatever was below suggestions.
                Handler(Looper.getMainLooper()).post { router.replaceTopController(transaction) }
            }

            @ReactMethod
            fun itemTapped(itemKey: String , type: String , source: String , sourceCategory: String , item: ReadableMap) {

                // Only the exact type "stories" opens a story; any other value treats itemKey as a
                // series id.
                if (type == "stories") {
                    // A true videoOnly flag opens the watcher instead of the reader. When attempt
                    // gives no value, the flag defaults to false.
                    val isWatchSingle = attempt { item.getBoolean("videoOnly") }.value ?: false
                    val readerBundle = Bundlify().apply {
                        put("story.id", itemKey)
                        put("source", source)
                        put("source.category", sourceCategory)
                    }.bundle

                    val transaction = if (isWatchSingle) TransactionHelper.generateTransaction(StoriesWatcherController(readerBundle))
                    else TransactionHelper.generateTransaction(StoriesReaderController(readerBundle))
                    Handler(Looper.getMainLooper()).post { router.pushController(transaction) }
                } else {
                    val seriesBundle = Bundlify().apply { put("series.id", itemKey) }.bundle
                    val transaction: RouterTransaction = TransactionHelper.generateTransaction(SeriesFeedController(seriesBundle))
                    Handler(Looper.getMainLooper()).post { router.pushController(transaction) }
                }
            }

            @ReactMethod
            fun userTapped(userId: String) {
                val bundle = Bundlify().apply { put("user.id", userId) }.bundle
                val transaction: RouterTransaction = TransactionHelper.generateTransaction(UserProfileWrapperController(bundle))
                Handler(Looper.getMainLooper()).post { router.pushController(transaction) }
            }

            @ReactMethod
            fun closeTapped(): Boolean {
                // Returns whether the pop was queued on the main looper (Handler.post's result),
                // not whether the pop has already happened.
                return Handler(Looper.getMainLooper()).post {
                    if (shouldReturnToFeed) router.popToRoot()
                    else router.popCurrentController()
                }
            }

            @ReactMethod
            fun notEnoughBlaze(actualPoints: Int, neededPoints: Int) {
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        // Point values are widened to Long for the dialog bundle; for example,
                        // actualPoints 3 and neededPoints 10 are stored as 3L and 10L.
                        // StoriesReaderController is passed under the clear-backstack key.
                        val buyBundle = Bundlify().apply {
                            put("buy.blaze.balance", actualPoints.toLong())
                            put("buy.blaze.needed", neededPoints.toLong())
                            put("buy.blaze.action.type", "vote for")
                            put("buy.blaze.clear.backstack.of.on.buy", arrayListOf(StoriesReaderController::class.java))
                        }.bundle

                        val controller = EmptyBlazeDialogController(buyBundle)
                        controller.showDialog(router, "EmptyBlazeDialog")
                    }
                }
            }

        }
    }

}
