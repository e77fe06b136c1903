/*
 * Shows a user's profile in a React Native view and turns calls from its JavaScript into
 * navigation, dialogs and presenter requests. Tap methods in the anonymous "RNFeedMethods" module
 * and in RNProfileModule either push a controller at once, or show the HUD and ask the presenter
 * to load a story, draft, forum thread or series. The view-contract callbacks below then hide the
 * HUD and push the matching screen. The itemTappedRunning flag is shared by those tap methods and
 * callbacks: a tap sets it and a callback clears it, so other taps are dropped while a load is
 * pending. The profiled user's id comes from the arguments on first attach, and an empty id posts
 * an error and pops the screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.dooboolab.RNIap.RNIapModule
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewManager
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.jakewharton.processphoenix.ProcessPhoenix
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.managers.RNLinearGradientManager
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNNavigationCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.presenter.scenes.UserProfileNewPresenter
import com.belteto.belteto.mvp.view.scenes.UserProfileNewContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.activities.base.RewardedVideoAdProvider
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController
import com.belteto.belteto.ui.controllers.base.EffectProviderActivity
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController
import com.tapadoo.alerter.Alerter

import im.shimo.react.prompt.RNPromptModule

import timber.log.Timber

class UserProfileController(args: Bundle): BaseMvpReactNativeController<UserProfileNewContract.View, UserProfileNewPresenter>(args), UserProfileNewContract.View {

    companion object{
        /**
         * Bundle key for the profiled user's id. userTapped writes the same literal "user.id" when
         * it opens another profile.
         */
        const val ARG_USER_ID = "user.id"
    }

    /**
     * Set in onPostAttach. followersTapped, followingTapped and userTapped read it, so they rely
     * on an attach having happened first; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userId:String

    init {
        // Conductor keeps this controller's view while it is detached under another pushed screen,
        // so the React Native view is not rebuilt when the user comes back.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): UserProfileNewPresenter {
        return UserProfileNewPresenter()
    }

    /**
     * Builds the native modules the JavaScript side can call. The preferred router is the
     * grandparent's router, falling back to the parent's. RoutersCollection pairs it with this
     * controller's own router. The navigation module gets the grandparent only if it is a
     * BottomNavigationBarProviderController; otherwise `as?` hands it null.
     */
    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        val parentRouter = this.parentController?.parentController?.router ?: this.parentController?.router
        val routers = RoutersCollection(parentRouter,router)
        val parent = this.parentController?.parentController
        return mutableListOf(
                RNProfileModule(reactContext,routers),
                RNWalletModule(reactContext),
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext,routers),
                RNNativeEventsCommonModule(reactContext),
                RNShareCommonModule(reactContext,this.activity),
                RNVoteCommonModule(reactContext),
                RNIapModule(reactContext),
                RNPromptModule(reactContext),
                RNNavigationCommonModule(reactContext,parent as? BottomNavigationBarProviderController)
        )
    }

    /**
     * Registers the linear-gradient view manager so the JavaScript layout can render gradient
     * views.
     */
    override fun getViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>>? {
        return mutableListOf(
                RNLinearGradientManager()
        )
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // onPostAttach runs on every attach, including re-attaches after RETAIN_DETACH, so the id
        // is read from the arguments only the first time.
        if(!this::userId.isInitialized){
            // A bundle without ARG_USER_ID yields the default "", which the next check treats as a
            // failure.
            userId = args.getString(ARG_USER_ID,"")
        }

        // For example, a controller created with an empty Bundle gets userId "", posts the
        // profile-loading error and pops itself off its router.
        if(userId.isEmpty()){
            globalErrorHandler.postError(this.getString(R.string.error_loading_profile))
            router.popCurrentController()
        }
    }

    // Activity of the topmost parent controller, or this controller's own activity when it has no parent
    private fun hostActivity(): Activity? {
        var parent = this.parentController
        while (parent?.parentController != null) {
            parent = parent.parentController
        }
        return if (parent != null) parent.activity else activity
    }

    /**
     * Hides the HUD left by the tap, then pushes one of three full-screen controllers. Each one
     * gets the story under "story.object" on the grandparent-or-parent router.
     */
    private fun openStory(story: FeedStoryModel){
        (hostActivity() as? HudProviderActivity)?.hideHUD()

        val bundle = Bundlify()
                .apply { put("story.object",story) }
                .bundle

        // Order matters: a series story with showVideoFirst true opens UnlockedVideoController
        // even if videoOnly is also true. A non-series story with videoOnly true opens
        // StoriesWatcherController. Every other story opens StoriesReaderController.
        val transaction = if(story.isSeries() && story.showVideoFirst){
                        TransactionHelper.generateVerticalTransaction(UnlockedVideoController(bundle))
                    }else if (story.videoOnly){
                        TransactionHelper.generateVerticalTransaction(StoriesWatcherController(bundle))
                    }else {
                        TransactionHelper.generateVerticalTransaction(StoriesReaderController(bundle))
                    }

        // If neither a grandparent nor a parent router exists, theRouter is null and nothing is
        // pushed.
        val theRouter = this.parentController?.parentController?.router ?: this.parentController?.router

        theRouter?.pushController(transaction)
    }

    /**
     * Presenter callback for a story fetched by id. The reason chooses the screen:
     * REASON_FEED_OPEN_STORY comes from itemTapped, REASON_FEED_OPEN_COMMENTS from commentTapped
     * and REASON_EDIT_STORY from RNProfileModule.editStory. The tap gate is reopened before
     * dispatching, and any other reason does nothing.
     */
    override fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory, type: String) {
        itemTappedRunning = false
        when(reason){
            ReasonToLoadStory.REASON_EDIT_STORY -> {
                openStoryForEditting(story)
            }
            ReasonToLoadStory.REASON_FEED_OPEN_STORY -> {
                openStory(story)
            }
            ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS -> {
                openComments(story,type)
            }
            else -> {}
        }
    }

    /**
     * The type string from the original tap (for example "story" from commentTapped) is passed
     * unchanged into the chat transaction.
     */
    private fun openComments(story: BaseFeedElement, type: String) {
        (hostActivity() as? HudProviderActivity)?.hideHUD()

        val transaction = TransactionHelper.generateChatTransaction(story, type)

        val theRouter = this.parentController?.parentController?.router ?: this.parentController?.router
        theRouter?.pushController(transaction)
    }

    /**
     * Opens the story in WriteStoryController, using the same "story.object" key that openStory
     * uses.
     */
    private fun openStoryForEditting(story: FeedStoryModel) {
        (hostActivity() as? HudProviderActivity)?.hideHUD()

        val bundle = Bundlify()
                .apply { put("story.object",story) }
                .bundle
        val transaction = TransactionHelper.generateVerticalTransaction(WriteStoryController(bundle))

        val theRouter = this.parentController?.parentController?.router ?: this.parentController?.router
        theRouter?.pushController(transaction)
    }

    /**
     * Returns whatever showHUD returns, or null when the host activity is not a
     * HudProviderActivity. Callers in this class ignore the result.
     */
    fun showLoadingDialog(): Any? {
        return (hostActivity() as? HudProviderActivity)?.showHUD()
    }

    /**
     * Opens a loaded draft in the story editor. The push and the gate release are posted together
     * to the main thread's queue, so further taps stay blocked until the push has actually run.
     */
    override fun onDraftLoadedFromId(story: FeedStoryModel) {
        (hostActivity() as? HudProviderActivity)?.hideHUD()

        val bundle = Bundlify()
                .apply { put("story.object",story) }
                .bundle
        val transaction = TransactionHelper.generateVerticalTransaction(WriteStoryController(bundle))

        Handler(Looper.getMainLooper()).post {
            itemTappedRunning = false
            val theRouter = this.parentController?.parentController?.router ?: this.parentController?.router
            theRouter?.pushController(transaction)
        }
    }

    /**
     * Opens a forum thread in CommentsController. The "is.forum.post" flag marks the
     * "story.object" value as a forum thread rather than a story.
     */
    override fun onForumLoadedFromId(forum: ForumThreadModel) {
        (hostActivity() as? HudProviderActivity)?.hideHUD()

        val bundle = Bundlify()
                .apply {
                    put("story.object", forum)
                    put("is.forum.post",true)
                }
                .bundle
        val transaction = TransactionHelper.generateVerticalTransaction(CommentsController(bundle))
        // The router is chosen here, before posting, while onDraftLoadedFromId chooses it inside
        // the posted block.
        val theRouter = this.parentController?.parentController?.router ?: this.parentController?.router
        Handler(Looper.getMainLooper()).post {
            theRouter?.pushController(transaction)
            itemTappedRunning = false
        }
    }

    /**
     * Reopens the gate and hides the HUD, then names the item type in the error. For example,
     * "forum" gives "The forum you are trying to load could not be found".
     */
    override fun onItemLoadedFromIdNotFound(itemType: String) {
        itemTappedRunning = false

        (hostActivity() as? HudProviderActivity)?.hideHUD()

        globalErrorHandler.postError("The ${itemType} you are trying to load could not be found")
    }

    /**
     * After a 500 ms delay, restarts the whole process into SplashActivity with "is.logout" set to
     * true. attempt catches a failure such as activity being null by then, because activity!!
     * throws and would otherwise crash the posted block.
     */
    override fun onLogoutCompleted() {
        (hostActivity() as? HudProviderActivity)?.hideHUD()

        Handler(context.mainLooper).postDelayed({
            attempt {
                val intent = Intent(activity!!,SplashActivity::class.java)
                intent.putExtra("is.logout",true)
                ProcessPhoenix.triggerRebirth(activity!!,intent)
            }
        }, 500)
    }

    /**
     * The new picture may be served at the same URL, so the URL is evicted from Fresco's disk and
     * memory caches to force a fresh load. A URL that fails to parse skips eviction. The success
     * alert then appears after 500 ms.
     */
    override fun onUploadProfilePictureCompleted(url: String) {
        val parsed = attempt { Uri.parse(url) }.value
        if(parsed != null) {
            Fresco.getImagePipeline().evictFromDiskCache(parsed)
            Fresco.getImagePipeline().evictFromMemoryCache(parsed)
        }
        Handler(context.mainLooper).postDelayed({
            attempt {
                // Clears any alert already on screen so the green four-second success alert is not
                // stacked on top of it.
                Alerter.clearCurrent(activity!!)
                Alerter.create(activity!!)
                        .setDuration(4000)
                        .setBackgroundColorRes(R.color.green)
                        .setTextAppearance(R.style.Alerter_error_text_style)
                        .enableSwipeToDismiss()
                        .setText(this.getString(R.string.profile_picture_upload_success))
                        .setIcon(R.drawable.ic_check_white)
                        .show()
            }
        }, 500)
    }

    override fun onUploadProfilePictureBegan() {
    }

    override fun onUploadProfilePictureError() {
        globalErrorHandler.postError(this.getString(R.string.profile_picture_upload_error))
    }

    /**
     * The same rationale message is posted whether or not nonRecoverable is true.
     */
    override fun showPermissionDeniedMessage(nonRecoverable: Boolean) {
        globalErrorHandler.postError(this.getString(R.string.photo_permission_rationale))
    }

    /**
     * Photo picker builder bound to this controller's activity; activity!! throws if the
     * controller is not attached.
     */
    override fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity> {
        return RxPaparazzo.single(activity!!)
    }

    /**
     * Gate for itemTapped and commentTapped. Callbacks above and the series branch reset it to
     * false once the requested screen is pushed or the item is not found.
     */
    var itemTappedRunning = false
    /**
     * Anonymous module exposed to JavaScript as "RNFeedMethods"; its methods close over this
     * controller's presenter, routers and gate.
     */
    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object: ReactContextBaseJavaModule(reactContext){
            override fun getName(): String {
                return "RNFeedMethods"
            }
            /**
             * Separate gate used only by userTapped, so profile taps do not wait on item loads.
             */
            var userTappedRunning: Boolean = false
            @ReactMethod
            fun closeTapped(){
                Handler(Looper.getMainLooper()).post {
                    // Pops from the parent's router, not from this controller's own router.
                    parentController?.router?.popCurrentController()
                }
            }
            @ReactMethod
            fun itemTapped(itemKey: String, type: String, source: String, sourceCategory: String, item: ReadableMap){
                Timber.i("ITEM TAPPED ON PROFILE")
                // A tap that arrives while a load is still pending is dropped silently.
                if(!itemTappedRunning) {
                    itemTappedRunning = true

                    // Only these types go through the presenter and its HUD. "series" opens its
                    // screen directly, so no loading dialog is shown for it. Any other type is
                    // ignored and releases the gate at once.
                    if (type == "stories" || type == "forum" || type == "draft") {
                        showLoadingDialog()
                    }
                    when (type) {
                        "stories" -> {
                            presenter.getStoryFromId(itemKey, ReasonToLoadStory.REASON_FEED_OPEN_STORY, type)
                        }
                        "series" -> {
                            val bundle = Bundlify()
                                    .apply { put("series.id", itemKey) }
                                    .bundle
                            // Series are pushed directly without a presenter request. The gate is
                            // reopened only after the posted push runs.
                            val transaction = TransactionHelper.generateVerticalTransaction(SeriesFeedController(bundle))
                            val theRouter = parentController?.parentController?.router ?: parentController?.router
                            Handler(Looper.getMainLooper()).post {
                                theRouter?.pushController(transaction)
                                itemTappedRunning = false
                            }
                        }
                        "draft" -> {
                            presenter.getDraftFromId(itemKey)
                        }
                        "forum" -> {
                            presenter.getForumFromId(itemKey)
                        }
                        else -> {
                            // An unrecognised type reopens the gate at once, so later taps are not
                            // blocked.
                            itemTappedRunning = false
                        }
                    }
                }
            }

            @ReactMethod
            fun commentTapped(itemKey: String, mongoId: String, type: String) {
                if(!itemTappedRunning) {
                    itemTappedRunning = true
                    showLoadingDialog()
                    when (type) {
                        "story" -> {
                            presenter.getStoryFromId(itemKey, ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS, type)
                        }
                        "forum" -> {
                            presenter.getForumFromId(itemKey)
                        }
                        else -> {
                            presenter.getSeriesFromId(itemKey, ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS, type)
                        }
                    }
                }
            }

            @ReactMethod
            fun userTapped(userId: String){
                // Tapping the user whose profile is already shown does nothing. Other users are
                // pushed on this controller's own router, not on the grandparent's.
                if(userId != this@UserProfileController.userId && !userTappedRunning) {
                    userTappedRunning = true

                    val bundle = Bundlify()
                            .apply { put("user.id", userId) }
                            .bundle
                    val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(bundle))

                    Handler(Looper.getMainLooper()).post {
                        router?.pushController(transaction)
                        userTappedRunning = false
                    }
                }
            }
            @ReactMethod
            fun notEnoughBlaze(actualPoints: Int, neededPoints: Int){
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        val theRouter = this@UserProfileController.parentController?.parentController?.router ?: parentController?.router
                        theRouter?.let {
                            EmptyBlazeDialogController(
                                    Bundlify()
                                            .apply {
                                                put("buy.blaze.balance",actualPoints.toLong())
                                                put("buy.blaze.needed",neededPoints.toLong())
                                                put("buy.blaze.action.type","vote for")
                                            }
                                            .bundle).showDialog(it,"EmptyBlazeDialog")
                        }
                    }
                }
            }

        }
    }

    /**
     * Profile-specific module exposed to JavaScript as "RNProfile". It uses the router pair built
     * in getDependentNativeModules.
     */
    inner class RNProfileModule(reactContext: ReactApplicationContext,private val routers: RoutersCollection): BaseReactRxModule(reactContext) {
        override fun getName(): String {
            return "RNProfile"
        }

        @ReactMethod
        fun editStory(itemKey: String){
            // Editing skips the itemTappedRunning check. The loaded story comes back through
            // onStoryLoadedFromId with REASON_EDIT_STORY and an empty type.
            this@UserProfileController.showLoadingDialog()
            this@UserProfileController.presenter.getStoryFromId(itemKey,ReasonToLoadStory.REASON_EDIT_STORY,"")
        }

        @ReactMethod
        fun editSeries(seriesId: String){
            // The series id is nested inside "react.native.initial.props", next to a flag that
            // asks the series home controller to open its edit screen straight away.
            val bundle = Bundlify()
                    .apply { put("seriesId",seriesId) }
                    .bundle
            val data = Bundlify()
                    .apply {
                        put("open.series.edit.straight",true)
                        put("react.native.initial.props",bundle)
                    }
                    .bundle
            val transaction = TransactionHelper.generateVerticalTransaction(
                    WriteStorySeriesHomeController(
                            data
                    )
            )
            // mainRouter is preferred, and childRouter is used only when mainRouter is null.
            val theRouter = routers.mainRouter ?: routers.childRouter
            Handler(Looper.getMainLooper()).post {
                attempt {
                    theRouter?.pushController(transaction)
                }
            }
        }

        @ReactMethod
        fun logoutTapped(){
            // Shows the HUD first so it is visible while the presenter logs the user out.
            this@UserProfileController.showLoadingDialog()
            this@UserProfileController.presenter.logoutUser()
        }

        @ReactMethod
        fun followersTapped(user: ReadableMap){
            // A missing or unreadable "username" entry falls back to "". followingTapped builds
            // the same bundle with "show.followers" set to false.
            val username = attempt { user.getString("username") }.value ?: ""
            val bundle = Bundlify()
                    .apply {
                        put("user.id", this@UserProfileController.userId)
                        put("show.followers",true)
                        put("username",username)
                    }
                    .bundle
            val transaction = TransactionHelper.generateVerticalTransaction(SubscribersAndFollowersController(bundle))
            val theRouter = routers.mainRouter ?: routers.childRouter
            Handler(Looper.getMainLooper()).post {
                theRouter?.pushController(transaction)
            }
        }

        @ReactMethod
        fun profilePictureTapped(promise: Promise){
            // The picker sheet opens only when globalNetworkStatus is true.
            if(globalNetworkStatus) {
                Handler(Looper.getMainLooper()).post {
                    BottomSheetBuilder(activity!!)
                            .setMode(0)
                            .setBackgroundColorResource(R.color.white)
                            .addItem(0, "Take a picture", R.drawable.ic_camera_black)
                            .addItem(1, "Choose from your gallery", R.drawable.ic_folder_black)
                            .setItemClickListener(BottomSheetItemClickListener {
                                // Item ids match the addItem calls: 0 is camera and 1 is gallery.
                                // The JavaScript promise is passed to the presenter for the chosen
                                // source.
                                when(it.itemId){
                                    0 -> presenter.getPhotoFromCamera(promise)
                                    1 -> presenter.getPhotoFromGallery(promise)
                                }
                            })
                            .setOnCancelListener {
                                // Dismissing the sheet rejects the promise with code "0".
                                promise.reject("0","User canceled upload.")
                            }
                            .createDialog().show()
                }
            }
        }

        @ReactMethod
        fun rewardedAdTapped(){
            Handler(Looper.getMainLooper()).post {
                attempt {
                    (this@UserProfileController.hostActivity() as? RewardedVideoAdProvider)?.showRewardedAd()
                }
            }
        }

        @ReactMethod
        fun celebrationRequired(){
            Handler(Looper.getMainLooper()).post {
                attempt {
                    (this@UserProfileController.hostActivity() as? EffectProviderActivity)?.onEffectRequired()
                }
            }
        }

        @ReactMethod
        fun followingTapped(user: ReadableMap){
            val username = attempt { user.getString("username") }.value ?: ""
            val bundle = Bundlify()
                    .apply {
                        put("user.id",this@UserProfileController.userId)
                        put("show.followers",false)
                        put("username",username)
                    }
                    .bundle
            val transaction = TransactionHelper.generateVerticalTransaction(SubscribersAndFollowersController(bundle))
            val theRouter = routers.mainRouter ?: routers.childRouter
            Handler(Looper.getMainLooper()).post {
                theRouter?.pushController(transaction)
            }
        }


    }

    /**
     * Wallet module exposed to JavaScript as "RNWalletMethods". Its single method shares the
     * rewarded-ad path with RNProfileModule.rewardedAdTapped.
     */
    inner class RNWalletModule(reactContext: ReactApplicationContext): BaseReactRxModule(reactContext) {
        override fun getName(): String {
            return "RNWalletMethods"
        }

        @ReactMethod
        fun onWatchAdTapped(){
            Handler(Looper.getMainLooper()).post {
                attempt {
                    (this@UserProfileController.hostActivity() as? RewardedVideoAdProvider)?.showRewardedAd()
                }
            }
        }

    }

    /**
     * Screen name reported to analytics; it is the same string as the component name below.
     */
    override fun analyticsScreenName(): String? {
        return "Profile"
    }

    /**
     * Name of the React Native component rendered for this screen.
     */
    override fun getReactApplicationComponentName(): String {
        return "Profile"
    }

}
