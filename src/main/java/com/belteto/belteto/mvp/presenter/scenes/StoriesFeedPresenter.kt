/*
 * Drives the stories-feed screen on the view's requests. It loads a story, series or draft by id
 * and passes the resulting FeedStoryModel to the view. It opens the gallery or camera picker and
 * uploads the chosen image, settling a React Native Promise with the outcome. Picked images go
 * from the picker to getUploadPictureConsumer and then to one upload method, and the
 * ReasonToRequestGalleryOrCamera value chooses both the crop options and the upload target. Each
 * request builds an Rx chain that passes through fromIoToMainThread and hands its Disposable to
 * addDisposableToComposition, and detachView calls disposeSubscriptions before detaching. It also
 * rewards an ad view, creates an empty story and logs the user out, which clears the shared
 * globalCurrentUser.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.ContextCompat

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.EMPTY
import com.facebook.react.bridge.Promise
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.ReasonToRequestGalleryOrCamera
import com.belteto.belteto.common.enums.ReasonToRequestGalleryOrCamera.*
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.withExponentialRetry
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateEmptyStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetDraftStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.UploadThumbnailInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.StoriesFeedContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getSeries
import com.belteto.belteto.remote.getStory
import com.belteto.belteto.remote.watchedRewardedAd
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Presenter. An implementation of the [StoriesFeedContract.Presenter].
 */

class StoriesFeedPresenter :
    BaseMvpRxPresenter<StoriesFeedContract.View>(), StoriesFeedContract.Presenter {

    /**
     * Injected application context instance.
     */

    private val applicationContext: Context by instance()

    /*
     ****************************************
     * ************ INTERACTORS *************
     * ****************************************
     */

    private val getCompleteStoryInteractor: GetCompleteStoryInteractor by instance()
    /**
     * The interactors are Kodein delegates, so each one is resolved on first access rather than
     * when the presenter is built. The same uploadThumbnailInteractor serves series thumbnails,
     * post thumbnails and messaging images.
     */
    private val getDraftStoryInteractor: GetDraftStoryInteractor by instance()
    private val logoutUserInteractor: LogoutUserInteractor by instance()
    private val uploadProfilePictureInteractor: UploadProfilePictureInteractor by instance()
    private val updateUserProfilePictureInteractor: UpdateUserProfilePictureInteractor by instance()
    private val createEmptyStoryInteractor: CreateEmptyStoryInteractor by instance()
    private val uploadThumbnailInteractor: UploadThumbnailInteractor by instance()

    /*
     ****************************************
     * ************ CROP OPTIONS ************
     * ****************************************
     */

    // profile picture

    private val cropOptionsForProfilePicture: UCrop.Options by lazy {
        // The options are built lazily, so applicationContext is first read for the toolbar
        // colours when a profile-picture pick runs. The crop is a square (1:1) with a circular dim
        // overlay and no grid or frame. The output is a JPEG at quality 80 with the bitmap size
        // capped at 400.
        UCrop.Options().apply {
            setCircleDimmedLayer(true)
            setShowCropGrid(false)
            setShowCropFrame(false)
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setCompressionQuality(80)
            setMaxBitmapSize(400)
            withAspectRatio(1f, 1f)
            setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            setToolbarColor(
                ContextCompat.getColor(applicationContext, R.color.ebony_lighter)
            )
            setStatusBarColor(
                ContextCompat.getColor(applicationContext, R.color.ebony)
            )
        }
    }

    // series thumbnail

    private val cropOptionsForSeriesThumbnail: UCrop.Options by lazy {
        // The series thumbnail crop is locked to 16:9 with a visible frame. It keeps full JPEG
        // quality (100) and allows a larger maximum bitmap size of 2000.
        UCrop.Options().apply {
            setCircleDimmedLayer(false)
            setShowCropFrame(true)
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setCompressionQuality(100)
            setMaxBitmapSize(2000)
            withAspectRatio(16f, 9f)
            setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            setToolbarColor(
                ContextCompat.getColor(applicationContext, R.color.ebony_lighter)
            )
            setStatusBarColor(
                ContextCompat.getColor(applicationContext, R.color.ebony)
            )
        }
    }

    // post thumbnail

    private val cropOptionsForPostThumbnail: UCrop.Options by lazy {
        // Unlike the series crop, this one starts from the source image's own aspect ratio and
        // lets the user resize the frame freely. Quality and maximum size match the series
        // thumbnail.
        UCrop.Options().apply {
            useSourceImageAspectRatio()
            setFreeStyleCropEnabled(true)
            setCircleDimmedLayer(false)
            setShowCropFrame(true)
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setCompressionQuality(100)
            setMaxBitmapSize(2000)
            setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            setToolbarColor(
                ContextCompat.getColor(applicationContext, R.color.ebony_lighter)
            )
            setStatusBarColor(
                ContextCompat.getColor(applicationContext, R.color.ebony)
            )
        }
    }

    /*
     ****************************************
     * ***** INTERFACE IMPLEMENTATIONS ******
     * ****************************************
     */

    override fun getStoryFromId(
        storyId: String,
        reason: ReasonToLoadStory,
        source: String?,
        sourceCategory: String?,
        type: String
    ) {
        // The story id is passed under the key "story.id", which getDraftFromId also uses for its
        // interactor.
        val params = InteractorParams.create().apply {
            putString("story.id", storyId)
        }

        // The interactor result is tried first. If it errors, the chain switches to
        // ApiClient.getStory converted to a Maybe. Because doOnError sits after onErrorResumeNext,
        // the view is told the story was not found only when that fallback request fails too. If
        // the interactor completes without a value, neither the subscribe lambda nor doOnError
        // runs.
        val disposable = getCompleteStoryInteractor.build(params)
            .fromIoToMainThread()
            .onErrorResumeNext { _: Throwable ->
                ApiClient.getStory(storyId)
                    .fromIoToMainThread()
                    .toMaybe()
            }.doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in StoriesFeedPresenter::getStoryFromId")
                }
                view.onStoryLoadedFromIdNotFound()
            }
            .subscribe { story ->
                view.onStoryLoadedFromId(story, reason, source, sourceCategory, type)
            }
        // Registering the disposable ties this request to the presenter's lifetime, since
        // detachView disposes everything registered here.
        addDisposableToComposition(disposable)
    }

    override fun getSeriesFromId(
        seriesId: String,
        reason: ReasonToLoadStory,
        type: String
    ) {
        // A series is loaded straight from ApiClient, with no interactor and no fallback. It is
        // then shown to the view through the same onStoryLoadedFromId callback used for stories.
        val disposable = ApiClient.getSeries(seriesId)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in StoriesFeedPresenter::getSeriesFromId")
                }
                view.onStoryLoadedFromIdNotFound()
            }.map { series ->
                FeedStoryModel().apply {
                    // Only id, username, title, hostId and thumbnail are copied into the new
                    // FeedStoryModel. Every other field keeps its default, and source and
                    // sourceCategory are sent as null.
                    id = series.id
                    username = series.username
                    title = series.title
                    hostId = series.hostId
                    thumbnail = series.thumbnail
                }
            }.subscribe { story ->
                view.onStoryLoadedFromId(story, reason, null, null, type)
            }
        addDisposableToComposition(disposable)
    }

    override fun getDraftFromId(
        storyId: String,
        reason: ReasonToLoadStory,
        type: String,
        id: String?
    ) {
        val params = InteractorParams.create().apply {
            putString("story.id", storyId)
        }

        // A draft is fetched only through getDraftStoryInteractor. An error reports the story as
        // not found, exactly as the other two loaders do.
        val disposable = getDraftStoryInteractor.build(params)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error at StoriesFeedPresenter::getDraftFromId")
                }
                view.onStoryLoadedFromIdNotFound()
            }.subscribe {
                // A non-null id replaces the loaded draft's _id before the view sees it. A null id
                // keeps whatever _id the interactor returned.
                if (id != null) {
                    it._id = id
                }
                view.onStoryLoadedFromId(it, reason, null, null, type)
            }
        addDisposableToComposition(disposable)
    }

    override fun getPhotoFromGallery(
        promise: Promise,
        reason: ReasonToRequestGalleryOrCamera
    ) {
        // The picker builder comes from the view, so the crop chosen below changes that builder
        // before usingGallery or usingCamera is called on it.
        val builder = view.getRxPaparazzo()

        // PROFILE_PICTURE, NEW_SERIES_OR_STORY and POST_PICTURE each apply their own crop options.
        // Both messaging reasons and any other value leave the builder uncropped, so the raw
        // picked file is used.
        when (reason) {
            PROFILE_PICTURE -> {
                builder.crop(cropOptionsForProfilePicture)
            }
            NEW_SERIES_OR_STORY -> {
                builder.crop(cropOptionsForSeriesThumbnail)
            }
            POST_PICTURE -> {
                builder.crop(cropOptionsForPostThumbnail)
            }
            MESSAGING_PICTURE -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("NO OP")
                }
            }
            MESSAGING_PICTURE_LOCAL -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("NO OP")
                }
            }
            else -> {
            }
        }

        // The picker result goes to getUploadPictureConsumer. A picker error is logged and then
        // rejects the promise with code "0" and the throwable's localized message.
        val disposable = builder.usingGallery()
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error at StoriesFeedPresenter::getPhotoFromGallery")
                }
            }.subscribe(getUploadPictureConsumer(promise, reason), Consumer<Throwable> {
                promise.reject("0", it.localizedMessage)
            })
        addDisposableToComposition(disposable)

    }

    override fun getPhotoFromCamera(
        promise: Promise,
        reason: ReasonToRequestGalleryOrCamera
    ) {
        // This mirrors getPhotoFromGallery step for step: the same crop choice per reason and the
        // same consumer. Only the source differs, since it calls usingCamera.
        val builder = view.getRxPaparazzo()

        when (reason) {
            PROFILE_PICTURE -> {
                builder.crop(cropOptionsForProfilePicture)
            }
            NEW_SERIES_OR_STORY -> {
                builder.crop(cropOptionsForSeriesThumbnail)
            }
            POST_PICTURE -> {
                builder.crop(cropOptionsForPostThumbnail)
            }
            MESSAGING_PICTURE -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("NO OP")
                }
            }
            MESSAGING_PICTURE_LOCAL -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("NO OP")
                }
            }
            else -> {
            }
        }

        val disposable = builder.usingCamera().fromIoToMainThread().doOnError {
            if (Timber.treeCount() > 0) {
                Timber.e(it, "Error at StoriesFeedPresenter::getPhotoFromCamera")
            }
        }.subscribe(getUploadPictureConsumer(promise, reason), Consumer<Throwable> {
            promise.reject("0", it.localizedMessage)
        })
        addDisposableToComposition(disposable)
    }

    override fun rewardUserBecauseOfAd() {
        // withExponentialRetry comes after fromIoToMainThread. doOnSubscribe and doOnError sit
        // below it, so the start message is logged once and doOnError sees only the error that
        // ends the retries.
        val disposable = ApiClient.watchedRewardedAd()
            .fromIoToMainThread()
            .withExponentialRetry()
            .doOnSubscribe {
                if (Timber.treeCount() > 0) {
                    Timber.d("Rewarding user for watching an ad...")
                }
            }
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in HomeActivityPresenter::rewardUserBecauseOfAd")
                }
            }
            .subscribe {
                // Success is announced on KBus as a ReactNativeEvent named "rewardedAdShown". The
                // presenter itself does nothing else with the response.
                KBus.post(ReactNativeEvent("rewardedAdShown"))
            }
        addDisposableToComposition(disposable)
    }

    override fun createStory(
        type: StoryType,
        seriesId: String?
    )  {
        // The story type and the series id are stored as objects under "story.type" and
        // "series.id". seriesId may be null, and it is stored as given.
        val params = InteractorParams.create().apply {
            putObject("story.type", type)
            putObject("series.id", seriesId)
        }

        // The created story is passed to the view together with the requested type. Any error
        // calls onStoryCreationError instead.
        val disposable = createEmptyStoryInteractor.build(params)
            .observeOn(Schedulers.io())
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in WriteStorySeriesHomePresenter::createEmptyStory")
                }

                view.onStoryCreationError()
            }.subscribe {
                view.onStoryCreated(it, type)
            }
        addDisposableToComposition(disposable)
    }

    override fun logoutUser() {
        // The logout interactor's result is delayed by one second before it reaches the
        // subscriber.
        addDisposableToComposition(logoutUserInteractor.build(null)
            .delay(1L, TimeUnit.SECONDS)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error at StoriesFeedPresenter::logoutUser")
                }
            }
            .subscribe({
                // The uid is logged before globalCurrentUser is cleared. It is cleared before
                // onLogoutCompleted runs, so code triggered by that callback already sees no
                // current user.
                if (Timber.treeCount() > 0) {
                    Timber.d("User ${globalCurrentUser?.uid} has been Loggout.")
                }
                globalCurrentUser = null
                view.onLogoutCompleted()
            }))
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before super.detachView runs, so pending requests are stopped
        // while the view is still attached.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    /*
     ****************************************
     * **************** UTILS ***************
     * ****************************************
     */

    private fun getUploadPictureConsumer(
        promise: Promise,
        reason: ReasonToRequestGalleryOrCamera
    ): Consumer<Response<Activity, FileData>> {
        return Consumer {
            // Result codes 2 and 3 are matched as raw numbers next to Activity.RESULT_OK (-1) and
            // RESULT_CANCELED (0); both show the permission-denied message, with false for 2 and
            // true for 3. Any other code rejects the promise.
            when (it.resultCode()) {
                Activity.RESULT_OK -> {
                    // Only RESULT_OK is routed by reason. For the first four reasons the picked
                    // file is handed to an upload method, which then owns settling the promise.
                    // MESSAGING_PICTURE_LOCAL uploads nothing and resolves the promise at once
                    // with the file's absolute path.
                    when (reason) {
                        PROFILE_PICTURE -> {
                            uploadProfilePictureToS3(it.data().file, promise)
                        }
                        NEW_SERIES_OR_STORY -> {
                            uploadSeriesThumbnailToS3(it.data().file, promise)
                        }
                        POST_PICTURE -> {
                            uploadPostThumbnailToS3(it.data().file, promise)
                        }
                        MESSAGING_PICTURE -> {
                            uploadImageToS3(it.data().file, promise)
                        }
                        MESSAGING_PICTURE_LOCAL -> {
                            promise.resolve(it.data().file.absolutePath)
                        }
                        else -> Unit // no op
                    }
                }
                2 -> {
                    view.showPermissionDeniedMessage(false)
                    promise.reject("0", "Permission denied.")
                }
                Activity.RESULT_CANCELED -> {
                    promise.reject("0", "User canceled upload.")
                }
                3 -> {
                    view.showPermissionDeniedMessage(true)
                    promise.reject("0", "Permission denied.")
                }
                else -> {
                    promise.reject("0", "Unexpected result.")
                }
            }
        }
    }

    /*
     ****************************************
     * ********** ONLY FOR PROFILE **********
     * ****************************************
     */

    private fun uploadProfilePictureToS3(
        file: File,
        promise: Promise
    ) {

        // The absolute path is parsed as a Uri inside try/catch and wrapped in an AttemptResult.
        // Taking .value yields the Uri, or null when parsing threw. For a path such as
        // /files/a.jpg, the result is a Uri with no scheme.
        val result = try {
            AttemptResult(Uri.parse(file.absolutePath), null)
        } catch (e: Throwable) {
            AttemptResult<Uri>(null, e)
        }.value

        if (result == null) {
            view.onUploadProfilePictureError()
        }

        // The view is told the upload has begun before the interactor chain is built or
        // subscribed.
        view.onUploadProfilePictureBegan()

        val params = InteractorParams.create().apply {
            // The user id comes from globalCurrentUser and is null when no user is set. The parsed
            // Uri, possibly null, is stored under "file.path".
            putString("user.id", globalCurrentUser?.uid)
            putObject("file.path", result)
        }

        // Each upload emission is a triple whose second item is the TransferState and whose third
        // is the URL. On COMPLETED, the URL is saved through updateUserProfilePictureInteractor
        // and that interactor's result is paired with the state. Any other state is paired with an
        // empty string instead.
        val disposable = uploadProfilePictureInteractor.build(params)
            .flatMapMaybe {
                val transferState = it.second
                val url = it.third
                if (transferState == TransferState.COMPLETED) {
                    val updateParams = InteractorParams.create().apply {
                        putString("user.profile.picture.url", url)
                    }

                    updateUserProfilePictureInteractor.build(updateParams)
                        .map { verificationStatus ->
                            Pair(transferState, verificationStatus)
                        }
                        .fromIoToMainThread()
                } else {
                    Maybe.just(String.EMPTY())
                        .map { verificationStatus ->
                            Pair(transferState, verificationStatus)
                        }
                        .fromIoToMainThread()
                }
            }
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error at StoriesFeedPresenter::uploadPhoto")
                }

                view.onUploadProfilePictureError()

                // An upload or update failure resolves the promise with false rather than
                // rejecting it, after the view is told about the error.
                promise.resolve(false)
            }
            .doOnComplete {
                if (Timber.treeCount() > 0) {
                    Timber.d("Updated user profile picture succesfully")
                }
            }
            .fromIoToMainThread()
            .subscribe {
                // The second item of this pair is the value emitted by
                // updateUserProfilePictureInteractor, not the third item of the upload triple.
                // That value is what the promise resolves with and what
                // onUploadProfilePictureCompleted receives. Pairs whose state is not COMPLETED are
                // ignored.
                val transferState = it.first
                val url = it.second
                if (transferState == TransferState.COMPLETED) {
                    promise.resolve(url)
                    view.onUploadProfilePictureCompleted(url)
                }
            }
        addDisposableToComposition(disposable)
    }

    /*
     ****************************************
     * ********* ONLY FOR SERIES ************
     * ****************************************
     */

    private fun uploadSeriesThumbnailToS3(
        file: File,
        promise: Promise
    ) {

        // The path is parsed as in uploadProfilePictureToS3. Here a null Uri only triggers
        // onUploadSeriesThumbnailError, with no begin notice to the view.
        val result = try {
            AttemptResult(Uri.parse(file.absolutePath), null)
        } catch (e: Throwable) {
            AttemptResult<Uri>(null, e)
        }.value

        if (result == null) {
            view.onUploadSeriesThumbnailError()
        }

        val params = InteractorParams.create().apply {
            putObject("file.path", result)
        }

        // Emissions arrive as triples of which only the TransferState (second) and URL (third) are
        // read. Only COMPLETED resolves the promise with the URL, and every other state is
        // skipped. A failure resolves the promise with false.
        val disposable = uploadThumbnailInteractor.build(params)
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error at WriteStorySeriesHomePresenter::uploadSeriesThumbnailToS3")
                }

                view.onUploadSeriesThumbnailError()

                promise.resolve(false)
            }
            .fromIoToMainThread()
            .subscribe {
                val transferState = it.second
                val url = it.third

                if (transferState == TransferState.COMPLETED) {
                    promise.resolve(url)
                    view.onUploadSeriesThumbnailCompleted(url)
                }
            }
        addDisposableToComposition(disposable)
    }

    /*
     ****************************************
     * ************* ONLY FOR POST **********
     * ****************************************
     */

    private fun uploadPostThumbnailToS3(
        file: File,
        promise: Promise
    ) {
        // The logic matches uploadSeriesThumbnailToS3, including the same interactor and the
        // resolve(false) on failure. The only difference is that the view callbacks are the
        // post-thumbnail ones.
        val result = try {
            AttemptResult(Uri.parse(file.absolutePath), null)
        } catch (e: Throwable) {
            AttemptResult<Uri>(null, e)
        }.value

        if (result == null) {
            view.onUploadPostThumbnailError()
        }

        val params = InteractorParams.create().apply {
            putObject("file.path", result)
        }

        // Every emission whose state is not COMPLETED is dropped. The promise settles only with
        // the URL of the completed transfer, or with false on error.
        val disposable = uploadThumbnailInteractor.build(params)
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(
                        it,
                        "Error at WriteStorySeriesHomePresenter::uploadSeriesThumbnailToS3"
                    )
                }

                view.onUploadPostThumbnailError()

                promise.resolve(false)
            }
            .fromIoToMainThread()
            .subscribe {
                val transferState = it.second
                val url = it.third

                if (transferState == TransferState.COMPLETED) {
                    promise.resolve(url)
                    view.onUploadPostThumbnailCompleted(url)
                }
            }
        addDisposableToComposition(disposable)
    }

    /*
     ****************************************
     * ************* ONLY FOR IMAGE *********
     * ****************************************
     */

    private fun uploadImageToS3(
        file: File,
        promise: Promise
    ) {

        // Messaging images reuse the thumbnail interactor and the post-thumbnail view callbacks.
        // Unlike the thumbnail uploads, a failure rejects the promise with code "0" and the
        // error's localized message instead of resolving it with false.
        val result = try {
            AttemptResult(Uri.parse(file.absolutePath), null)
        } catch (e: Throwable) {
            AttemptResult<Uri>(null, e)
        }.value

        if (result == null) {
            view.onUploadPostThumbnailError()
        }

        val params = InteractorParams.create().apply {
            putObject("file.path", result)
        }

        val disposable = uploadThumbnailInteractor.build(params)
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error at uploadImageToS3")
                }

                view.onUploadPostThumbnailError()

                promise.reject("0", it.localizedMessage)
            }
            .fromIoToMainThread()
            .subscribe {
                val transferState = it.second
                val url = it.third

                // The URL is sent to both the promise and onUploadPostThumbnailCompleted, and only
                // for the COMPLETED state.
                if (transferState == TransferState.COMPLETED) {
                    promise.resolve(url)
                    view.onUploadPostThumbnailCompleted(url)
                }
            }
        addDisposableToComposition(disposable)
    }

}
