/*
 * Drives the story-series home screen: loading a story by id, creating an empty story, and
 * picking, cropping and uploading a series thumbnail, reporting outcomes to the view. The
 * interactor calls pack their inputs into InteractorParams under string keys, run the stream
 * through fromIoToMainThread, and register the subscription through addDisposableToComposition.
 * Thumbnail picking goes from gallery or camera through the shared 16:9 crop to
 * getSeriesThumbnailConsumer, which hands a successful pick to uploadSeriesThumbnailToS3. The
 * React Native Promise is settled along that path: rejected on cancel, permission denial or picker
 * error, resolved with the URL on a completed upload or with false on upload failure.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.ContextCompat

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.bixlabs.bkotlin.AttemptResult
import com.facebook.react.bridge.Promise
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.write.CreateEmptyStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.UploadThumbnailInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.WriteStorySeriesHomeContract
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.kodein.di.generic.instance

import timber.log.Timber

class WriteStorySeriesHomePresenter : BaseMvpRxPresenter<WriteStorySeriesHomeContract.View>(), WriteStorySeriesHomeContract.Presenter {
    /**
     * Resolved through Kodein on first access; cropOptions reads applicationContext for its
     * toolbar and status bar colours.
     */
    private val applicationContext: Context by instance()
    private val getCompleteStoryInteractor: GetCompleteStoryInteractor by instance()
    private val createEmptyStoryInteractor: CreateEmptyStoryInteractor by instance()
    private val uploadThumbnailInteractor: UploadThumbnailInteractor by instance()

    /**
     * Built once, on the first crop request; fixes the crop to a 16:9 aspect ratio, JPEG output at
     * quality 100, and a maximum bitmap size of 2000.
     */
    private val cropOptions by lazy {
        UCrop.Options().apply {
            this.setCircleDimmedLayer(false)
            this.setShowCropFrame(true)
            this.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            this.setCompressionQuality(100)
            this.setMaxBitmapSize(2000)
            this.withAspectRatio(16f, 9f)
            this.setAllowedGestures(
                    UCropActivity.SCALE,
                    UCropActivity.ROTATE,
                    UCropActivity.ALL)
            this.setToolbarColor(ContextCompat.getColor(applicationContext, R.color.ebony_lighter))
            this.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.ebony))
        }
    }

    /**
     * Loads the full story stored under "story.id"; on failure it logs and calls
     * onStoryLoadedFromIdNotFound, on success it forwards the story with the caller's reason
     * unchanged.
     */
    override fun getStoryFromId(storyId: String, reason: ReasonToLoadStory) {
        val interactorParams = InteractorParams.create().apply {
            putString("story.id", storyId)
        }

        val o = this.getCompleteStoryInteractor
                .build(interactorParams)
                .fromIoToMainThread()
                .doOnError {
                    // Logging is skipped when no Timber tree is planted.
                    if(Timber.treeCount() > 0) Timber.e(it, "Error in UserProfilePresenter::getStoryFromId")
                    view.onStoryLoadedFromIdNotFound()
                }
                .subscribe {
                    view.onStoryLoadedFromId(it, reason)
                }

        addDisposableToComposition(o)
    }

    /**
     * A null seriesId is passed through as is under "series.id"; the view receives the created
     * story together with the requested type.
     */
    override fun createStory(type: StoryType, seriesId: String?) {
        val interactorParams = InteractorParams.create().apply {
            putObject("story.type", type)
            putObject("series.id", seriesId)
        }

        val obs = this.createEmptyStoryInteractor
                .build(interactorParams)
                .observeOn(Schedulers.io())
                .fromIoToMainThread()
                .doOnError {
                    if(Timber.treeCount() > 0) Timber.e(it, "Error in WriteStorySeriesHomePresenter::createEmptyStory")
                    view.onStoryCreationError()
                }
                .subscribe {
                    view.onStoryCreated(it, type)
                }

        addDisposableToComposition(obs)
    }

    /**
     * The gallery pick is settled by getSeriesThumbnailConsumer on a result, or rejected with the
     * throwable on a stream error; doOnError only logs.
     */
    override fun getPhotoFromGallery(promise: Promise) {
        val observable = view.getRxPaparazzo()
                .crop(cropOptions)
                .usingGallery()
                .fromIoToMainThread()
                .doOnError {
                    if(Timber.treeCount() > 0) Timber.e(it, "Error at WriteStorySeriesHomePresenter::getPhotoFromGallery")
                }
                .subscribe(this.getSeriesThumbnailConsumer(promise), Consumer { promise.reject(it) })

        addDisposableToComposition(observable)
    }

    /**
     * Same flow as the gallery pick, with the camera as source and its own log tag.
     */
    override fun getPhotoFromCamera(promise: Promise) {
        val observable = view.getRxPaparazzo()
                .crop(cropOptions)
                .usingCamera()
                .fromIoToMainThread()
                .doOnError {
                    if(Timber.treeCount() > 0) Timber.e(it, "Error at WriteStorySeriesHomePresenter::getPhotoFromCamera")
                }
                .subscribe(this.getSeriesThumbnailConsumer(promise), Consumer { promise.reject(it) })

        addDisposableToComposition(observable)
    }

    /**
     * Permission denials show a message and reject the promise, like a cancel.
     */
    private fun getSeriesThumbnailConsumer(promise: Promise) = Consumer<Response<Activity, FileData>> { response ->
        when(response.resultCode()) {
            // Only a successful pick moves on to upload, where the promise is settled later; a
            // result code matching none of these branches leaves the promise unsettled.
            RESULT_OK -> uploadSeriesThumbnailToS3(response.data().file, promise)
            RESULT_CANCELED -> promise.reject("0", "User canceled upload.")
            // The two denial branches differ only in the flag passed to
            // showPermissionDeniedMessage: false here, true for never-ask-again.
            RxPaparazzo.RESULT_DENIED_PERMISSION -> {
                view.showPermissionDeniedMessage(false)
                promise.reject("0", "Permission denied.")
            }
            RxPaparazzo.RESULT_DENIED_PERMISSION_NEVER_ASK_AGAIN -> {
                view.showPermissionDeniedMessage(true)
                promise.reject("0", "Permission denied.")
            }
        }
    }

    /**
     * Converts the picked file's absolute path to a Uri, capturing any thrown error instead of
     * propagating it, and uploads whatever AttemptResult yields as the file path.
     */
    private fun uploadSeriesThumbnailToS3(file: File, promise: Promise) {
        var uri: Uri? = null
        var error: Throwable? = null
        try {
            uri = Uri.parse(file.absolutePath)
        } catch (e: Throwable) {
            error = e
        }
        val filePath = AttemptResult(uri, error).value

        if (filePath == null) {
            view.onUploadSeriesThumbnailError()
        }

        val interactorParams = InteractorParams.create().apply {
            putObject("file.path", filePath)
        }

        // An upload error both notifies the view and resolves the promise with false rather than
        // rejecting it, unlike the picker errors.
        val observable = uploadThumbnailInteractor
                .build(interactorParams)
                .doOnError {
                    if (Timber.treeCount() > 0) Timber.e(it, "Error at WriteStorySeriesHomePresenter::uploadSeriesThumbnailToS3")
                    view.onUploadSeriesThumbnailError()
                    promise.resolve(false)
                }
                .fromIoToMainThread()
                .subscribe {
                    // Each emission carries the transfer state as its second component and the
                    // thumbnail URL as its third; emissions in any state other than COMPLETED are
                    // ignored, so the promise resolves only when the upload finishes.
                    it.run {
                        val (_, _, thumbnailUrl) = this

                        if (second == TransferState.COMPLETED) {
                            promise.resolve(thumbnailUrl)
                            view.onUploadSeriesThumbnailCompleted(thumbnailUrl)
                        }
                    }
                }

        addDisposableToComposition(observable)
    }
}
