/*
 * Drives a user profile screen. It loads the signed-in user's profile or another user's profile,
 * follows and unfollows, picks, crops and uploads a profile picture, edits the biography and
 * username, watches strikes and logs out. Each action builds an Rx chain from an interactor or
 * `ApiClient`, moves the work off and back onto the main thread, and hands the result to the
 * attached view. Every subscription is added to the presenter's composition, so `detachView` can
 * dispose of them together. `uploadPhoto`, `cancelPhotoUpload` and `isUploadingProfilePicture`
 * share the upload flag and the upload task id, and `globalCurrentUser` is read throughout and
 * cleared on logout.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.ContextCompat

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.bixlabs.bkotlin.EMPTY
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.belteto.belteto.R
import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.common.extensions.bindToPresenter
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.profile.CancelUploadProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentLocalUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetOtherUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.IsUserFollowingUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveUserStrikesInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserBiographyInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.UserProfileModel
import com.belteto.belteto.mvp.view.scenes.UserProfileContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.changeUsername
import com.belteto.belteto.remote.followUser
import com.belteto.belteto.remote.unfollowUser
import com.belteto.belteto.remote.models.ChangeUsernameRequestApiModel
import com.belteto.belteto.remote.models.FollowRequestApiModel
import com.belteto.belteto.remote.models.UnfollowRequestApiModel
import com.belteto.belteto.state.StoriesFeedReloadState
import com.belteto.belteto.state.SubscribersRefreshState
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.SubscriptionStateChangedEvent
import com.belteto.belteto.common.utils.S3Helper
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.kodein.di.generic.instance

import retrofit2.HttpException

import timber.log.Timber

/**
 * Presenter bound to `UserProfileContract.View`; every view callback below is invoked from inside
 * a subscribe or doOn block.
 */
class UserProfilePresenter : BaseMvpRxPresenter<UserProfileContract.View>(), UserProfileContract.Presenter {

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before the base class detaches, so no pending chain can reach
        // the view after it is gone.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    private val applicationContext: Context by instance()

    private val getCurrentUserDataInteractor: GetCurrentUserDataInteractor by instance()
    private val getOtherUserDataInteractor: GetOtherUserDataInteractor by instance()
    private val getCurrentLocalUserDataInteractor: GetCurrentLocalUserDataInteractor by instance()
    private val uploadProfilePictureInteractor: UploadProfilePictureInteractor by instance()
    private val cancelUploadProfilePictureInteractor: CancelUploadProfilePictureInteractor by instance()
    private val updateUserProfilePictureInteractor: UpdateUserProfilePictureInteractor by instance()
    private val updateUserBiographyInteractor: UpdateUserBiographyInteractor by instance()
    private val logoutUserInteractor: LogoutUserInteractor by instance()
    private val isUserFollowingUserInteractor: IsUserFollowingUserInteractor by instance()
    private val observeUserStrikesInteractor: ObserveUserStrikesInteractor by instance()

    /**
     * Set to true when an upload starts and back to false on upload error, on completion or when a
     * cancel succeeds; `isUploadingProfilePicture` reports this value.
     */
    private var isProfilePictureUploadInProgress = false

    /**
     * Lazy, so the colours are read from `applicationContext` on the first crop request and not
     * while the presenter is being constructed.
     */
    private val cropOptions: UCrop.Options by lazy {
        val options = UCrop.Options()
        options.setCircleDimmedLayer(true)
        options.setShowCropGrid(false)
        options.setShowCropFrame(false)
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        // The crop produces a square JPEG at quality 80, with the bitmap size capped at 400.
        options.setCompressionQuality(80)
        options.setMaxBitmapSize(400)
        options.withAspectRatio(1F, 1F)
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setToolbarColor(ContextCompat.getColor(applicationContext, R.color.elephant))
        options.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.aztec))
        options
    }

    /**
     * A null or blank `userId` loads the signed-in user; any other id loads that user together
     * with whether they are followed. In both cases the result reaches the view one second after
     * subscription.
     */
    override fun getUserProfile(userId: String?, isUpdate: Boolean) {

        // Maps a possibly null user to the display model. The revealed-line counts are summed, so
        // values 3 and 4 give 7 before formatting, and a null user or null map gives 0.
        val currentUserProfileMapperCallback: Function<UserModel?, UserProfileModel> = Function {
            val linesRevealed = it?.linesRevealed?.values?.sum() ?: 0
            UserProfileModel(it, linesRevealed.toFormattedStringCounter())
        }
        val subscription = when {
            // The own profile is never followed by oneself, so `false` is passed as the follow
            // flag further down.
            userId.isNullOrBlank() -> getCurrentUserDataInteractor.build(InteractorParams.EMPTY)
                    .observeOn(Schedulers.computation())
                    .map(currentUserProfileMapperCallback)
                    .fromIoToMainThread()
                    .doOnError {
                        if (Timber.treeCount() > 0) {
                            Timber.e(it, "Error at UserProfilePresenter::getUserProfile for own profile")
                        }
                        view.onUserProfileDisplayError()
                    }
                    .delaySubscription(1000, TimeUnit.MILLISECONDS)
                    .subscribe {
                        view.onUserProfileReadyToDisplay(it, isUpdate, false)
                    }
            else -> {
                // The same params, holding the id under "user.id", feed both the user lookup and
                // the follow check.
                val params = InteractorParams.create()
                params.putString("user.id", userId)
                // `zipWith` emits a single pair only when both Maybes emit. If either one
                // completes empty, nothing reaches the view.
                val zippedObserversMaybe = getOtherUserDataInteractor.build(params)
                        .observeOn(Schedulers.computation())
                        .map(currentUserProfileMapperCallback)
                        .zipWith(isUserFollowingUserInteractor.build(params))
                zippedObserversMaybe
                        .fromIoToMainThread()
                        .doOnError {
                            if (Timber.treeCount() > 0) {
                                Timber.e(it, "Error at UserProfilePresenter::getUserProfile for other's profile. User Id -> $userId")
                            }
                            view.onUserProfileDisplayError()
                        }
                        .delaySubscription(1000, TimeUnit.MILLISECONDS)
                        .subscribe { (userProfile, isFollowing) ->
                            view.onUserProfileReadyToDisplay(userProfile, isUpdate, isFollowing)
                        }
            }
        }
        // Registered untagged, so repeated calls add further subscriptions instead of replacing
        // the previous one.
        addDisposableToComposition(subscription)
    }

    /**
     * Re-reads the locally stored current user to refresh the counters and always reports it as an
     * update with the follow flag false. Errors are only logged here, with no view callback.
     */
    override fun getUpdatedCurrentUserCounters() {
        val subscription = getCurrentLocalUserDataInteractor.build(null)
                .observeOn(Schedulers.computation())
                .map {
                    // Unlike the callback in `getUserProfile`, this mapping has no null fallback,
                    // so `linesRevealed` must be present on the local user.
                    val linesRevealed = it.linesRevealed.values.sum()
                    UserProfileModel(it, linesRevealed.toFormattedStringCounter())
                }
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::getUpdatedCurrentUserCounters")
                    }
                }
                .subscribe {
                    view.onUserProfileReadyToDisplay(it, true, false)
                }
        addDisposableToComposition(subscription)
    }

    /**
     * The follow request needs the current user's username as well. Without one the call only logs
     * and returns, and no request is sent.
     */
    override fun followUser(followeeId: String, followeeUsername: String) {
        val currentUsername = globalCurrentUser?.username
        if (currentUsername == null) {
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, "Error on DiscoverPresenter::followUser. Attempted to follow an user but the current user username is null!")
            }
            return
        }
        val body = FollowRequestApiModel(followeeId, followeeUsername, currentUsername)

        val subscription = ApiClient.followUser(body)
                .fromIoToMainThread()
                .doOnSuccess {
                    // Follow records state 1 for the followee, while unfollow below records 2.
                    StoriesFeedReloadState.addStateForEvaluation(followeeId, 1)
                    // The follow event carries the followee's username and an image URL derived
                    // from their id. The unfollow event carries only the id.
                    val userModel = UserModel(followeeId, username = followeeUsername, userImage = S3Helper.getProfilePictureUrl(followeeId))
                    SubscribersRefreshState.postSubscription(userModel)
                    // Other listeners learn of the change through the bus with `true`. The view is
                    // only called back on error.
                    KBus.post(SubscriptionStateChangedEvent(followeeId, true))
                }
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error on DiscoverPresenter::followUser")
                    }
                    // `true` tells the view that the follow action failed; `unfollowUser` passes
                    // `false`.
                    view.onUserFollowUnfollowError(true)
                }
                .subscribe()
        addDisposableToComposition(subscription)
    }

    /**
     * Mirrors `followUser` but needs only the followee id and skips the username check.
     */
    override fun unfollowUser(followeeId: String) {
        val body = UnfollowRequestApiModel(followeeId)
        val subscription = ApiClient.unfollowUser(body)
                .fromIoToMainThread()
                .doOnSuccess {
                    StoriesFeedReloadState.addStateForEvaluation(followeeId, 2)
                    val userModel = UserModel(followeeId)
                    SubscribersRefreshState.postUnsubscription(userModel)
                    KBus.post(SubscriptionStateChangedEvent(followeeId, false))
                }
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error on DiscoverPresenter::unfollowUser")
                    }
                    view.onUserFollowUnfollowError(false)
                }
                .subscribe()
        addDisposableToComposition(subscription)
    }

    /**
     * Opens the gallery through the view's RxPaparazzo with the shared crop options, and routes
     * the result to `avatarConsumer`.
     */
    override fun getPhotoFromGallery() {

        val subscription = view.getRxPaparazzo().crop(cropOptions)
                .usingGallery()
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::getPhotoFromGallery")
                    }
                }
                .subscribe(avatarConsumer)

        addDisposableToComposition(subscription)
    }

    override fun getPhotoFromCamera() {
        // Same flow as the gallery path, but this chain is also passed through
        // `bindToPresenter(this)`.
        val subscription = view.getRxPaparazzo().crop(cropOptions)
                .usingCamera()
                .fromIoToMainThread()
                .bindToPresenter(this)
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::getPhotoFromCamera")
                    }
                }
                .subscribe(avatarConsumer)
        addDisposableToComposition(subscription)
    }

    /**
     * Written on every upload emission and read by `cancelPhotoUpload`. It is reset to -1 after
     * any cancel attempt.
     */
    private var profileUploadTaskId = -1  //Id of the ongoing profile picture upload, -1 if none

    /**
     * The interactor emits (upload id, transfer state, image URL) triples. Only a COMPLETED state
     * leads to the server-side profile picture update.
     */
    override fun uploadPhoto(userId: String, photoUri: Uri) {
        //Execute upload process
        val params = InteractorParams.create()
        params.putString("user.id", userId)
        params.putObject("file.path", photoUri)

        // Set before the chain is built, so `isUploadingProfilePicture` returns true at once.
        isProfilePictureUploadInProgress = true

        val uploadProfilePictureSubscription = uploadProfilePictureInteractor.build(params)
                .flatMapMaybe {
                    // Each element of the triple is cast. A value of another type throws, and the
                    // error reaches `doOnError`, which resets the flag.
                    val uploadId = it.first as Int
                    val transferState = it.second as TransferState
                    val imageUrl = it.third as String

                    // Stored on every emission, so a cancel issued mid-transfer has the current
                    // id.
                    profileUploadTaskId = uploadId
                    if (transferState == TransferState.COMPLETED) {
                        //Update user profile picture on server
                        val updateParams = InteractorParams.create()
                        updateParams.putString("user.profile.picture.url", imageUrl)
                        updateUserProfilePictureInteractor.build(updateParams)
                                .map {
                            return@map Pair(transferState, it)
                        }.fromIoToMainThread()
                    } else {
                        // For states other than COMPLETED, an empty string stands in for the
                        // update result. The subscriber ignores these pairs because it checks the
                        // state again.
                        Maybe.just(String.EMPTY()).map {
                            return@map Pair(transferState, it)
                        }.fromIoToMainThread()
                    }
                }
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::uploadPhoto")
                    }
                    view.onUploadAvatarError()
                    // Each terminal path clears the flag: error here, completion below, and a
                    // successful cancel in `cancelPhotoUpload`.
                    isProfilePictureUploadInProgress = false
                }
                .doOnComplete {
                    if (Timber.treeCount() > 0) {
                        Timber.d(null as Throwable?, "Updated user profile picture succesfully")
                    }
                    isProfilePictureUploadInProgress = false
                }

        val subscription = uploadProfilePictureSubscription
                .fromIoToMainThread()
                .subscribe {
                    val transferState = it.first
                    val imageUrl = it.second

                    // Only completed transfers notify the view. The second value is whatever the
                    // profile picture update interactor returned, and it is passed on as the image
                    // URL.
                    if (transferState == TransferState.COMPLETED) {
                        view.onUploadAvatarUploadCompleted(imageUrl)
                    }
                }
        // Tagged so that `cancelPhotoUpload` can dispose of this one chain alone.
        addDisposableToComposition(subscription, "upload.profile.picture", true)
    }

    override fun cancelPhotoUpload() {
        // The upload chain is disposed first, so later transfer events can no longer overwrite
        // `profileUploadTaskId` or reach the view.
        disposeSingleSubscription("upload.profile.picture")

        val params = InteractorParams.create()
        // With no upload started, or after a previous cancel, this passes -1.
        params.putInt("aws.upload.id", profileUploadTaskId)
        val ongoingProfieClientSubscription = cancelUploadProfilePictureInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::cancelPhotoUpload")
                    }
                }
                .doFinally {
                    // `doFinally` runs on success, on error and on disposal, so the id is cleared
                    // even if the cancel fails.
                    profileUploadTaskId = -1
                }
                .subscribe {
                    // The flag is cleared and the view told only when the cancel interactor emits.
                    // A failed cancel leaves the flag unchanged.
                    isProfilePictureUploadInProgress = false
                    view.onUploadAvatarCanceled()
                }
        addDisposableToComposition(ongoingProfieClientSubscription)
    }

    override fun isUploadingProfilePicture(): Boolean = isProfilePictureUploadInProgress

    /**
     * Sends the new biography and passes the interactor's result to the view. Failures are only
     * logged.
     */
    override fun updateUserBiography(bio: String) {
        val params = InteractorParams.create()
        params.putString("user.biography", bio)
        val subscription = updateUserBiographyInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::updateUserBiography")
                    }
                }
                .subscribe {
                    view.onBiographyUpdated(it)
                }
        addDisposableToComposition(subscription)
    }

    override fun updateUserUsername(username: String) {
        val model = ChangeUsernameRequestApiModel(username)
        val subscription =  ApiClient.changeUsername(model)
                .fromIoToMainThread()
                .doOnError {
                    // HTTP errors are parsed into a message for the view. Any other failure is
                    // logged and shown with a fixed message.
                    if (it is HttpException) {
                        val parsedError = ApiErrorResponseParser.parse(it)
                        view.onUsernameUpdatingError(parsedError)
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.e(it, "Error at UserProfilePresenter::updateUserUsername")
                        }
                        view.onUsernameUpdatingError("There has been an error changing your username. Please try again")
                    }
                }
                .subscribe {
                    //If the username change was successful, update the cached username
                    globalCurrentUser?.let { currentUser ->
                        RxCache.evictEntry(currentUser.uid)
                        // The cached entry keyed by the user's uid is evicted and then re-added
                        // with the new username. Nothing is cached if there is no current user.
                        RxCache.addEntry(currentUser.uid, username)
                    }

                    view.onUsernameUpdated(username)
                }
        addDisposableToComposition(subscription)
    }

    override fun startObservingUserStrikes(userId: String?) {

        // A tagged subscription still in the composition means strikes are already being observed,
        // so a second call does nothing until `stopObservingUserStrikes` disposes it.
        if (hasDisposableInComposition(USER_STRIKES_OBSERVER_TAG)) {
            //Already observing user strikes in background; no need to run this scope again
            return
        }

        val params = InteractorParams.create()
        // A null or blank id falls back to the signed-in user's uid, which may itself be null.
        if (userId.isNullOrBlank()) {
            params.putString("user.id", globalCurrentUser?.uid)
        } else {
            params.putString("user.id", userId)
        }

        val subscription = observeUserStrikesInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::startObservingUserStrikes")
                    }
                }
                .doOnSubscribe {
                    if (Timber.treeCount() > 0) {
                        Timber.d(null as Throwable?, "Started observing user strikes on user ${userId ?: globalCurrentUser?.uid} profile")
                    }
                }
                .doOnCancel {
                    if (Timber.treeCount() > 0) {
                        Timber.d(null as Throwable?, "Stopped observing user strikes on user ${userId ?: globalCurrentUser?.uid} profile")
                    }
                }
                .subscribe {
                    view.onUserStrikesReceived(it)
                }

        // Tagged so that both the duplicate check and `stopObservingUserStrikes` can find it.
        addDisposableToComposition(subscription, USER_STRIKES_OBSERVER_TAG)
    }

    override fun stopObservingUserStrikes() {
        // Disposing this tag lets a later `startObservingUserStrikes` call subscribe again.
        disposeSingleSubscription(USER_STRIKES_OBSERVER_TAG)
    }

    /**
     * Handles the result of both the camera and the gallery picker. A successful result loads the
     * cropped file into the avatar. Codes 3 and 2 both show the permission message, passing `true`
     * and `false` respectively. Any other code is ignored.
     */
    private val avatarConsumer = Consumer<Response<Activity, FileData>> {
        when (it.resultCode()) {
            Activity.RESULT_OK -> view.loadPhotoFromFileIntoAvatar(it.data().file)
            3 -> {
                //Show need for permissions pop up
                view.showPermissionDeniedMessage(true)
            }
            2 -> {
                //Show need for permissions pop up
                view.showPermissionDeniedMessage(false)
            }
        }
    }

    override fun logoutUser() {
        // `delay` holds the logout result for one second before it is delivered.
        val subscription = logoutUserInteractor.build(null)
                .delay(1, TimeUnit.SECONDS)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error at UserProfilePresenter::logoutUser")
                    }
                }
                .subscribe {
                    if(Timber.treeCount() > 0) {
                        // Logged before the global user is cleared on the next line, so the uid is
                        // still available here.
                        Timber.d(null as Throwable?, "User ${globalCurrentUser?.uid} has been Loggout.")
                    }
                    globalCurrentUser = null
                    view.onLogoutCompleted()
                }
        addDisposableToComposition(subscription)
    }

    override fun isUserAnonymous(): Boolean {
        // Returns false when there is no current user. With a user present, a null `isAnonymous`
        // counts as anonymous, so the result is true.
        return globalCurrentUser != null && (globalCurrentUser?.isAnonymous ?: true)
    }

    companion object {
        /**
         * Composition tag shared by the start and stop strike-observation methods.
         */
        private const val USER_STRIKES_OBSERVER_TAG = "user.strikes"
    }
}
