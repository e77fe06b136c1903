/*
 * Hosts the React Native screen for creating or editing a story series, and turns its JavaScript
 * calls into presenter work and native navigation. The React component is picked from a boolean
 * argument. Two bridge modules are registered: RNFeedMethods handles closing, and RNWriting starts
 * stories, picks a series image and opens a story for editing. The presenter reports back through
 * the view callbacks below, which push the next controller or post an error. The HUD shown while a
 * story loads lives on the activity of the topmost parent controller.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNShareCommonModule
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.presenter.scenes.WriteStorySeriesHomePresenter
import com.belteto.belteto.mvp.view.scenes.WriteStorySeriesHomeContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController

class WriteStorySeriesHomeController(args: Bundle? = null) :
        BaseMvpReactNativeController<WriteStorySeriesHomeContract.View, WriteStorySeriesHomePresenter>(args),
        WriteStorySeriesHomeContract.View {

    companion object {
        /**
         * Bundle key read by getReactApplicationComponentName. When it is absent it defaults to
         * false, so the create screen is loaded.
         */
        const val OPEN_EDIT_STRAIGHT = "open.series.edit.straight"
    }

    init {
        // RETAIN_DETACH keeps the inflated React root view while the controller is detached, so it
        // is not rebuilt when the user returns.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun getReactApplicationComponentName(): String {
        // With OPEN_EDIT_STRAIGHT set to true the component is "EditSeriesApp". If it is missing
        // or false, the component is "CreateSeriesApp".
        val openEditStraight = args.getBoolean(OPEN_EDIT_STRAIGHT, false)

        return if (openEditStraight) {
            "EditSeriesApp"
        } else {
            "CreateSeriesApp"
        }
    }

    override fun createPresenter(): WriteStorySeriesHomePresenter {
        return WriteStorySeriesHomePresenter()
    }

    override fun onViewInflated(view: ReactRootView) {
        super.onViewInflated(view)
        view.setBackgroundColor(Color.parseColor("#000812"))
    }

    override fun analyticsScreenName() = null

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // The routers collection is built from this controller's router and handed only to the
        // authorization module.
        val routers = RoutersCollection(router)
        return mutableListOf(
            RNFeedModule(reactContext),
            RNFirebaseCommonModule(reactContext),
            RNAuthorizationCommonModule(reactContext, routers),
            RNShareCommonModule(reactContext, activity),
            RNNativeEventsCommonModule(reactContext)
        )
    }

    /**
     * The story is bundled under "story.object", the same key openStoryForEditting uses. SOLO goes
     * to character editing. Every other type goes to the writer invitation screen.
     */
    override fun onStoryCreated(story: FeedStoryModel, type: StoryType, seriesId: String?) {
        val bundlify = Bundlify()
        bundlify.put("story.object", story)
        val bundle = bundlify.bundle

        val transaction = if (type == StoryType.SOLO) {
            //Transition to edit solo story
            TransactionHelper.generateVerticalTransaction(EditStoryCharactersController(bundle))
        } else {
            //Transition to group invitation if its a group story
            TransactionHelper.generateVerticalTransaction(InviteWritersController(bundle))
        }

        router.pushController(transaction)
    }

    override fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory) {
        // Only REASON_EDIT_STORY acts. Any other reason does nothing, and the HUD stays as it is.
        when(reason) {
            ReasonToLoadStory.REASON_EDIT_STORY -> {
                openStoryForEditting(story)
            }

            else -> {

            }
        }
    }

    override fun onStoryLoadedFromIdNotFound() {
        // Hides the HUD that editStory showed before the error is posted.
        hudProviderActivity()?.hideHUD()
        globalErrorHandler.postError("The story you are trying to load could not be found")
    }

    override fun onStoryCreationError() {
        globalErrorHandler.postError(this.getString(R.string.error_creating_story))
    }

    override fun onUploadSeriesThumbnailError() {
        globalErrorHandler.postError(this.getString(R.string.series_thumbnail_upload_error))
    }

    override fun onUploadSeriesThumbnailCompleted(url: String?) {
        // If parsing throws, uri stays null and no cached image is evicted.
        val uri = try {
            Uri.parse(url)
        } catch (ex: Throwable) {
            null
        }

        uri?.let {
            //Clear cached copies so the updated image is shown
            Fresco.getImagePipeline().evictFromDiskCache(it)
            Fresco.getImagePipeline().evictFromMemoryCache(it)
        }
    }

    override fun showPermissionDeniedMessage(nonRecoverable: Boolean) {
        // nonRecoverable is not read, so both cases post the same rationale message.
        globalErrorHandler.postError(getString(R.string.series_photo_permission_rationale))
    }

    /**
     * activity!! throws if the controller is not attached to an activity when this is called.
     */
    override fun getRxPaparazzo() = RxPaparazzo.single(activity!!)

    inner class RNFeedModule(reactContext: ReactApplicationContext) :
            BaseReactRxModule(reactContext) {

        override fun getName(): String {
            return "RNFeedMethods"
        }

        @ReactMethod
        fun closeTapped() {
            // React methods are not called on the main thread, so the pop is posted to the main
            // looper. Any throwable from it is swallowed.
            Handler(Looper.getMainLooper()).post {
                try {
                    router.popCurrentController()

                } catch (ex: Throwable) {}
            }
        }
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        // Anonymous module exposed to JavaScript as "RNWriting". Each method posts its work to the
        // main looper before touching the presenter, the router or dialogs.
        return object: ReactContextBaseJavaModule(reactContext) {

            override fun getName(): String {
                return "RNWriting"
            }

            @ReactMethod
            fun newStory(isGroupStory: Boolean) {
                // true gives GROUP and false gives SOLO. The result arrives through onStoryCreated
                // or onStoryCreationError.
                val type = if (isGroupStory) StoryType.GROUP else StoryType.SOLO

                Handler(Looper.getMainLooper()).post {
                    try {
                        presenter.createStory(type)

                    } catch (ex: Throwable) {}
                }
            }

            @ReactMethod
            fun uploadSeriesImage(promise: Promise) {
                // When offline the promise is rejected right away, so the JS caller's await
                // settles.
                if (!globalNetworkStatus) {
                    promise.reject("0", "No network connection.")
                    return
                }

                //Run on UI Thread because this is a React method not in the main thread.
                Handler(Looper.getMainLooper()).post {
                    // The promise is handed to the presenter for whichever item is chosen, and the
                    // presenter settles it. This dialog only rejects it on cancel.
                    val dialog = BottomSheetBuilder(activity!!)
                            .setMode(BottomSheetBuilder.MODE_LIST)
                            .setBackgroundColorResource(R.color.white)
                            .addItem(0, "Take a picture", R.drawable.ic_camera_black)
                            .addItem(1, "Choose from your gallery", R.drawable.ic_folder_black)
                            .setItemClickListener(object: BottomSheetItemClickListener {
                                override fun onBottomSheetItemClick(item: MenuItem?) {
                                    // The ids 0 and 1 match the ids passed to addItem above.
                                    when (item?.itemId) {
                                        0 -> {
                                            presenter.getPhotoFromCamera(promise)
                                        }

                                        1 -> {
                                            presenter.getPhotoFromGallery(promise)
                                        }
                                    }
                                }
                            })
                            .setOnCancelListener {
                                // Rejecting on cancel settles the JavaScript call when the sheet
                                // is dismissed without a choice.
                                promise.reject("0", "User canceled upload.")
                            }
                            .createDialog()

                    dialog.show()
                }
            }

            @ReactMethod
            fun editStory(storyId: String) {
                Handler(Looper.getMainLooper()).post {
                    // The HUD is shown first. It is hidden later by openStoryForEditting or
                    // onStoryLoadedFromIdNotFound.
                    showLoadingDialog()
                    presenter.getStoryFromId(storyId, ReasonToLoadStory.REASON_EDIT_STORY)
                }
            }

            @ReactMethod
            fun addNewStoryInSeries(seriesId: String) {
                Handler(Looper.getMainLooper()).post {
                    try {
                        // A story added to a series is always SOLO and carries the series id, so
                        // onStoryCreated routes it to character editing.
                        presenter.createStory(StoryType.SOLO, seriesId)

                    } catch (ex: Throwable) {}
                }
            }
        }
    }

    /**
     * Hides the loading HUD, then pushes the story editor with the loaded story under
     * "story.object".
     */
    private fun openStoryForEditting(story: FeedStoryModel) {
        hudProviderActivity()?.hideHUD()

        val bundlify = Bundlify()
        bundlify.put("story.object", story)
        val bundle = bundlify.bundle

        val transaction = TransactionHelper.generateVerticalTransaction(WriteStoryController(bundle))
        router.pushController(transaction)
    }

    fun showLoadingDialog() = hudProviderActivity()?.showHUD()

    //The HUD lives on the activity of the top-most parent controller, or on this controller's own activity
    private fun hudProviderActivity(): HudProviderActivity? {
        // Walks up the parent chain. With A as the parent of B and B as the parent of this
        // controller, rootController starts at B. It moves to A, then the elvis breaks out because
        // A has no parent, so A's activity is used.
        var rootController: Controller? = parentController
        while (true) {
            val next = rootController?.parentController ?: break
            rootController = next
        }

        // With no parent controller, rootController stays null and this controller's own activity
        // is used.
        val hostActivity = if (rootController != null) rootController.activity else activity
        // as? yields null when the activity is not a HudProviderActivity, so callers' ?. calls
        // skip showing or hiding the HUD.
        return hostActivity as? HudProviderActivity
    }
}
