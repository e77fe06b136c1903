/*
 * Presenter for a user profile screen that loads stories, series, forums and drafts by id for the
 * view, logs the user out, and lets the user pick, crop and upload a new profile photo. Each
 * request is an Rx chain passed through fromIoToMainThread, and its disposable goes into the
 * shared composition so detachView can dispose all pending work at once. A photo request runs from
 * getPhotoFromGallery or getPhotoFromCamera through getProfilePictureConsumer, which branches on
 * the picker's result code, to uploadProfilePictureToS3. That upload chains the upload interactor
 * to the profile-picture update interactor. The React Native Promise passed into a photo request
 * is settled by whichever of these steps handles the result.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.ContextCompat
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.bixlabs.bkotlin.EMPTY
import com.facebook.react.bridge.Promise
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetDraftStoryInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.UserProfileNewContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getForum
import com.belteto.belteto.remote.getSeries
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import org.kodein.di.generic.instance
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit

class UserProfileNewPresenter : BaseMvpRxPresenter<UserProfileNewContract.View>(),
        UserProfileNewContract.Presenter {

    /**
     * Interactors and the context are resolved through Kodein's instance delegate, so they are
     * looked up on first use rather than at construction.
     */
    private val uploadProfilePictureInteractor by instance<UploadProfilePictureInteractor>()
    private val updateUserProfilePictureInteractor by instance<UpdateUserProfilePictureInteractor>()
    private val getCompleteStoryInteractor by instance<GetCompleteStoryInteractor>()
    private val getDraftStoryInteractor by instance<GetDraftStoryInteractor>()
    private val logoutUserInteractor by instance<LogoutUserInteractor>()
    /**
     * Used here only to resolve the crop toolbar and status bar colours.
     */
    private val applicationContext by instance<Context>()

    /**
     * Built lazily on the first photo request and then shared by both the gallery and the camera
     * flow. It asks for a square 1:1 crop under a circular dimmed overlay, saved as JPEG at
     * quality 80 with a max bitmap size of 400.
     */
    private val cropOptions: UCrop.Options by lazy {
        UCrop.Options().apply {
            setCircleDimmedLayer(true)
            setShowCropGrid(false)
            setShowCropFrame(false)
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setCompressionQuality(80)
            setMaxBitmapSize(400)
            withAspectRatio(1f, 1f)
            // Each of the three gesture arguments sets one crop tab: scale, rotate, and all
            // gestures.
            setAllowedGestures(
                    UCropActivity.SCALE,
                    UCropActivity.ROTATE,
                    UCropActivity.ALL)
            setToolbarColor(ContextCompat.getColor(applicationContext, R.color.ebony_lighter))
            setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.ebony))
        }
    }

    /**
     * Sends the id under the "story.id" key. On success the view gets the model together with the
     * unchanged reason and type, so it can decide what to do with it.
     */
    override fun getStoryFromId(storyId: String, reason: ReasonToLoadStory, type: String) {
        val params = InteractorParams.create()

        params.putString("story.id", storyId)

        val disposable = getCompleteStoryInteractor.build(params).fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in UserProfilePresenter::getStoryFromId")
                    }

                    // The "story" tag tells the view which kind of lookup failed; the sibling
                    // methods pass "series", "forum" and "draft".
                    view.onItemLoadedFromIdNotFound("story")
                }
                .subscribe {
                    view.onStoryLoadedFromId(it, reason, type)
                }

        addDisposableToComposition(disposable)
    }

    /**
     * Fetches a series and reshapes it into a FeedStoryModel so that the view can handle it
     * through the same onStoryLoadedFromId callback as a story.
     */
    override fun getSeriesFromId(seriesId: String, reason: ReasonToLoadStory, type: String) {
        val disposable = ApiClient.getSeries(seriesId).fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in UserProfilePresenter::getSeriesFromId")
                    }

                    view.onItemLoadedFromIdNotFound("series")
                }
                .map {
                    // Only id, username, title, hostId and thumbnail are copied; every other field
                    // keeps the FeedStoryModel default.
                    FeedStoryModel().apply {
                        id = it.id
                        username = it.username
                        title = it.title
                        hostId = it.hostId
                        thumbnail = it.thumbnail
                    }
                }
                .subscribe {
                    view.onStoryLoadedFromId(it, reason, type)
                }

        addDisposableToComposition(disposable)
    }

    override fun getForumFromId(forumId: String) {
        val disposable = ApiClient.getForum(forumId).fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in UserProfilePresenter::getForumFromId")
                    }

                    view.onItemLoadedFromIdNotFound("forum")
                }
                .map {
                    // Overwrites the response's id with the requested forumId, so the
                    // ForumThreadModel below always carries the id the caller asked for.
                    it.id = forumId
                    it
                }
                .map {
                    ForumThreadModel().apply {
                        id = it.id
                        title = it.title
                        // Forums loaded by id are never marked as special events.
                        specialEvent = false
                        hostId = it.user_id
                        content = it.content
                        // Author name and image come from the nested user object of the forum
                        // response.
                        username = it.user.username
                        userImage = it.user.userImage
                        votesCount = it.votes
                        createdAt = it.date
                    }
                }
                .subscribe {
                    view.onForumLoadedFromId(it)
                }

        addDisposableToComposition(disposable)
    }

    /**
     * Uses the same "story.id" key as getStoryFromId but goes through the draft interactor.
     */
    override fun getDraftFromId(storyId: String) {
        val params = InteractorParams.create()

        params.putString("story.id", storyId)

        val disposable = getDraftStoryInteractor.build(params).fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::getDraftFromId")
                    }

                    view.onItemLoadedFromIdNotFound("draft")
                }
                .subscribe {
                    view.onDraftLoadedFromId(it)
                }

        addDisposableToComposition(disposable)
    }

    override fun logoutUser() {
        // The logout interactor needs no parameters, so it is built with null.
        val disposable = logoutUserInteractor.build(null).fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::logoutUser")
                    }
                }
                .delay(1, TimeUnit.SECONDS).fromIoToMainThread()
                .subscribe {
                    if (Timber.treeCount() > 0) {
                        // Logs the uid before it is cleared on the next step.
                        Timber.d("User ${globalCurrentUser?.uid} has been Loggout.")
                    }

                    // Clears the global user before notifying the view, so anything the view does
                    // on logout already sees no current user.
                    globalCurrentUser = null

                    view.onLogoutCompleted()
                }

        addDisposableToComposition(disposable)
    }

    override fun getPhotoFromGallery(promise: Promise) {
        // The view supplies the RxPaparazzo builder, and the shared crop options are applied. A
        // successful pick goes to the consumer below, while a stream error rejects the promise
        // with the throwable.
        val disposable = view.getRxPaparazzo().crop(cropOptions).usingGallery().fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfileNewPresenter::getPhotoFromGallery")
                    }
                }
                .subscribe(getProfilePictureConsumer(promise), Consumer<Throwable> { promise.reject(it) })

        addDisposableToComposition(disposable)
    }

    override fun getPhotoFromCamera(promise: Promise) {
        // Same flow as getPhotoFromGallery, but the image comes from the camera.
        val disposable = view.getRxPaparazzo().crop(cropOptions).usingCamera().fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfileNewPresenter::getPhotoFromCamera")
                    }
                }
                .subscribe(getProfilePictureConsumer(promise), Consumer<Throwable> { promise.reject(it) })

        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposes every pending chain before the base class detaches, so no subscriber runs
        // against a view that is gone.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    /**
     * Private methods
     */

    private fun getProfilePictureConsumer(promise: Promise): Consumer<Response<Activity, FileData>> {
        // Branches on the picker result code. RESULT_OK hands the cropped file to the upload,
        // which settles the promise later. A cancel rejects the promise with code "0". A plain
        // permission denial and a denial with never-ask both show a message, the latter with the
        // flag set to true, and both resolve the promise with false.
        return Consumer { response ->
            when (response.resultCode()) {
                Activity.RESULT_OK -> {
                    val file = response.data().file

                    uploadProfilePictureToS3(file, promise)
                }
                Activity.RESULT_CANCELED -> {
                    promise.reject("0", "User canceled upload.")
                }
                RxPaparazzo.RESULT_DENIED_PERMISSION -> {
                    view.showPermissionDeniedMessage(false)
                    promise.resolve(false)
                }
                RxPaparazzo.RESULT_DENIED_PERMISSION_NEVER_ASK -> {
                    view.showPermissionDeniedMessage(true)
                    promise.resolve(false)
                }
            }
        }
    }

    private fun uploadProfilePictureToS3(file: File, promise: Promise) {
        // runCatching turns a parse failure into null instead of a thrown exception.
        val filePath = runCatching<Uri> { Uri.parse(file.absolutePath) }.getOrNull()

        if (filePath == null) {
            view.onUploadProfilePictureError()
        }

        view.onUploadProfilePictureBegan()

        // The upload parameters are the current user's uid and the parsed file Uri.
        val uploadFlowable = uploadProfilePictureInteractor.build(InteractorParams.create().apply {
            putString("user.id", globalCurrentUser?.uid)
            putObject("file.path", filePath)
        }).flatMapMaybe {
            if (it.second == TransferState.COMPLETED) {
                updateUserProfilePictureInteractor.build(InteractorParams.create().apply {
                    putString("user.profile.picture.url", it.third)
                }).map { url ->
                    Pair(it.second, url)
                }.fromIoToMainThread()
            } else {
                // Non-completed states are paired with a String.EMPTY() placeholder, so the stream
                // has one shape; the subscriber ignores these pairs.
                Maybe.just(String.EMPTY()).map { empty ->
                    Pair(
                            it.second,
                            empty
                    )
                }.fromIoToMainThread()
            }
        }.doOnError {
            if (Timber.treeCount() > 0) {
                Timber.e(it, "Error at UserProfilePresenter::uploadPhoto")
            }

            // An upload or update error settles the promise with false rather than rejecting it,
            // after the view is told.
            view.onUploadProfilePictureError()
            promise.resolve(false)
        }.doOnComplete {
            if (Timber.treeCount() > 0) {
                Timber.d("Updated user profile picture succesfully")
            }
        }

        val disposable = uploadFlowable.fromIoToMainThread()
                .subscribe {
                    // Only the COMPLETED pair settles the promise. It resolves with the URL from
                    // the update interactor, and the view receives the same URL.
                    if (it.first == TransferState.COMPLETED) {
                        promise.resolve(it.second)

                        view.onUploadProfilePictureCompleted(it.second)
                    }
                }

        addDisposableToComposition(disposable)
    }
}
