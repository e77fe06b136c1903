package com.belteto.belteto.ui.controllers.scenes

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem

import com.appodeal.ads.Appodeal
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.jakewharton.processphoenix.ProcessPhoenix
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.ReasonToRequestGalleryOrCamera
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.utils.VideoHelper
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNNavigationCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.mvp.presenter.scenes.StoriesFeedPresenter
import com.belteto.belteto.mvp.view.scenes.StoriesFeedContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController

/**
 * The home feed, a React Native screen. It is the root of the child router of
 * [StoriesFeedWrapperController], so its parent is the wrapper and the wrapper's parent the home
 * controller, whose router shows the full-screen controllers opened from the feed. JS calls reach
 * it through [FeedMethodsModule] ("RNFeedMethods").
 */
class StoriesFeedController(args: Bundle) : BaseMvpReactNativeController<StoriesFeedContract.View, StoriesFeedPresenter>(args), StoriesFeedContract.View {

    /**
     * One tap at a time: item, comment and alert taps are ignored while a load is running. The
     * load callbacks and the posted pushes clear it.
     */
    var itemTappedRunning = false
    var showVideoInFullScreenRunning = false
    /**
     * Handed to VideoHelper.startFullscreen when a REASON_SHOW_VIDEO load finishes, so playback
     * starts from this point.
     */
    var videoProgressPercent = 0.0

    /**
     * Both players are released and set to null in onDestroy.
     */
    var matchSoundPlayer: MediaPlayer? = null
    var newMessageSoundPlayer: MediaPlayer? = null

    init {
        // Keeps the React view while detached, so the feed keeps its state under pushed screens.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): StoriesFeedPresenter = StoriesFeedPresenter()

    /**
     * Must match the component name the JS bundle registers with React Native's AppRegistry.
     */
    override fun getReactApplicationComponentName(): String = "FeedApp"

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // mainRouter() is null while this controller has no parent.
        val routersCollection = RoutersCollection(mainRouter(), router)
        // The navigation module gets null when the controller two levels up isn't a
        // BottomNavigationBarProviderController.
        return mutableListOf(
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext, routersCollection),
                RNNativeEventsCommonModule(reactContext),
                RNShareCommonModule(reactContext, activity),
                RNVoteCommonModule(reactContext),
                RNNavigationCommonModule(reactContext, parentController?.parentController as? BottomNavigationBarProviderController)
        )
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return FeedMethodsModule(this, reactContext, reactContext)
    }

    /**
     * The players are released before super.onDestroy. Nulling them leaves no reference to a
     * released player.
     */
    override fun onDestroy() {
        matchSoundPlayer?.release()
        matchSoundPlayer = null
        newMessageSoundPlayer?.release()
        newMessageSoundPlayer = null
        super.onDestroy()
    }

    override fun analyticsScreenName(): String = "Feed"

    // The router of the home controller, over the tabs; the wrapper's own router when there is no
    // home controller above it
    private fun mainRouter(): Router? = parentController?.parentController?.router ?: parentController?.router

    // Activity of the topmost parent controller, or this controller's own activity when it has no parent
    private fun hostActivity(): Activity? {
        var parent: Controller? = parentController
        while (parent?.parentController != null) {
            parent = parent.parentController
        }
        return if (parent != null) parent.activity else activity
    }

    fun showLoadingStoryDialog(): Any? {
        // Returns null, and shows no HUD, when the host activity isn't a HudProviderActivity.
        return (hostActivity() as? HudProviderActivity)?.showHUD()
    }

    private fun hideLoadingStoryDialog(): Any? {
        return (hostActivity() as? HudProviderActivity)?.hideHUD()
    }

    /**
     * Starts the ads SDK with the consent the user gave in React Native.
     */
    fun initializeAppodeal(hasConsent: Boolean) {
        // Always runs on the main thread, whichever thread calls it.
        Handler(Looper.getMainLooper()).post {
            attempt {
                // attempt catches what the !! throws when there is no host activity, so startup is
                // skipped instead of crashing.
                Appodeal.initialize(hostActivity()!!, Appodeal.INTERSTITIAL, hasConsent)
            }
        }
    }

    /**
     * Lets the user take a picture or pick one from the gallery; the presenter uploads it and
     * settles the promise.
     */
    fun displayPictureBottomSheetAndUpload(promise: Promise, reason: ReasonToRequestGalleryOrCamera) {
        // Item ids 0 and 1 are what the click listener matches on. Any other id does nothing and
        // leaves the promise unsettled.
        BottomSheetBuilder(activity!!)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setBackgroundColorResource(R.color.white)
                .addItem(0, "Take a picture", R.drawable.ic_camera_black)
                .addItem(1, "Choose from your gallery", R.drawable.ic_folder_black)
                .setItemClickListener(object : BottomSheetItemClickListener {
                    override fun onBottomSheetItemClick(item: MenuItem?) {
                        when (item?.itemId) {
                            0 -> presenter.getPhotoFromCamera(promise, reason)
                            1 -> presenter.getPhotoFromGallery(promise, reason)
                        }
                    }
                })
                .setOnCancelListener {
                    // Dismissing without a choice rejects with code "0", so the JS side still gets
                    // an answer.
                    promise.reject("0", "User canceled upload.")
                }
                .createDialog()
                .show()
    }

    override fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity> = RxPaparazzo.single(activity!!)

    override fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory, source: String?, sourceCategory: String?, type: String) {
        // Cleared first, for every reason, so the next tap is accepted.
        itemTappedRunning = false
        when (reason) {
            ReasonToLoadStory.REASON_FEED_OPEN_STORY -> openStory(story, source, sourceCategory)
            ReasonToLoadStory.REASON_FEED_OPEN_COMMENTS -> openComments(story, type)
            ReasonToLoadStory.REASON_EDIT_STORY -> openStoryForEditing(story)
            ReasonToLoadStory.REASON_SHOW_VIDEO -> VideoHelper.startFullscreen(context, story, videoProgressPercent)
            else -> hideLoadingStoryDialog()
        }
    }

    override fun onStoryLoadedFromIdNotFound() {
        // Posted to the main looper, so the flag, the HUD and the error message are handled on the
        // UI thread in this order.
        Handler(Looper.getMainLooper()).post {
            itemTappedRunning = false
            hideLoadingStoryDialog()
            globalErrorHandler.postError("The item you are trying to load could not be found")
        }
    }

    private fun openStory(story: FeedStoryModel, source: String?, sourceCategory: String?) {
        hideLoadingStoryDialog()
        // Does nothing when there is no router, for example while the controller has no parent.
        mainRouter()?.pushController(TransactionHelper.generateStoryTransaction(story, source, sourceCategory))
    }

    private fun openComments(story: BaseFeedElement, type: String) {
        hideLoadingStoryDialog()
        mainRouter()?.pushController(TransactionHelper.generateChatTransaction(story, type))
    }

    private fun openStoryForEditing(story: FeedStoryModel) {
        hideLoadingStoryDialog()

        val bundle = Bundlify.with {
            put("story.object", story)
        }.bundle

        mainRouter()?.pushController(TransactionHelper.generateVerticalTransaction(WriteStoryController(bundle)))
    }

    override fun onStoryCreated(story: FeedStoryModel, type: StoryType) {
        val bundle = Bundlify.with {
            put("story.object", story)
        }.bundle

        // Solo stories go to character editing, group stories first to the writer invitations.
        val transaction = if (type == StoryType.SOLO) {
            TransactionHelper.generateVerticalTransaction(EditStoryCharactersController(bundle))
        } else {
            TransactionHelper.generateVerticalTransaction(InviteWritersController(bundle))
        }
        mainRouter()?.pushController(transaction)
    }

    override fun onStoryCreationError() {
        globalErrorHandler.postError(getString(R.string.error_creating_story))
    }

    override fun onLogoutCompleted() {
        hideLoadingStoryDialog()

        // Restarts the app from the splash screen once the HUD is gone.
        Handler(context.mainLooper).postDelayed({
            attempt {
                val intent = Intent(activity!!, SplashActivity::class.java)
                intent.putExtra("is.logout", true)
                // ProcessPhoenix starts the intent in a new process and ends this one, so all
                // in-memory state is dropped.
                ProcessPhoenix.triggerRebirth(activity!!, intent)
            }
        }, 500)
    }

    // The upload results reach React Native through the promise the presenter settles; here only
    // the failures are shown and the cached copy of a replaced profile picture is dropped.

    override fun onUploadPostThumbnailCompleted(url: String) {
    }

    override fun onUploadPostThumbnailError() {
        globalErrorHandler.postError(getString(R.string.controller_scene_write_story_story_thumbnail_upload_error))
    }

    override fun onUploadProfilePictureBegan() {
    }

    override fun onUploadProfilePictureCompleted(url: String) {
        // If parsing throws, eviction is skipped instead of crashing.
        val parsed = attempt { Uri.parse(url) }.value
        if (parsed != null) {
            // The new picture keeps the same URL, so both caches are cleared to make views load it
            // again.
            Fresco.getImagePipeline().evictFromDiskCache(parsed)
            Fresco.getImagePipeline().evictFromMemoryCache(parsed)
        }
    }

    override fun onUploadProfilePictureError() {
        globalErrorHandler.postError(getString(R.string.profile_picture_upload_error))
    }

    override fun onUploadSeriesThumbnailCompleted(url: String) {
    }

    override fun onUploadSeriesThumbnailError() {
        globalErrorHandler.postError(getString(R.string.series_thumbnail_upload_error))
    }

    /**
     * The same message is shown whether or not the user chose never to be asked again.
     */
    override fun showPermissionDeniedMessage(neverAskAgain: Boolean) {
        globalErrorHandler.postError(getString(R.string.photo_permission_rationale))
    }
}
