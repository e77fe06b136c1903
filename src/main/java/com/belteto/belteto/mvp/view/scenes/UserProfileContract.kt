/*
 * Declares the MVP contract for a user profile screen, covering avatar upload, following,
 * biography and username edits, strike counts and logout. The View extends MvpView and also
 * supplies the RxPaparazzo builder that photo picking needs. Presenter actions return Unit except
 * two Boolean queries, so results and errors come back through the View callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import android.app.Activity
import android.net.Uri
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.mvp.presenter.models.UserProfileModel
import java.io.File

interface UserProfileContract {

    interface View : MvpView {

        /**
         * Hands out a single-selection RxPaparazzo builder bound to an Activity, so code that only
         * holds this View can still start a pick.
         */
        fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity>

        fun loadPhotoFromFileIntoAvatar(file: File)

        fun onBiographyUpdated(bio: String)

        fun onLogoutCompleted()

        fun onUploadAvatarCanceled()

        fun onUploadAvatarError()

        fun onUploadAvatarUploadCompleted(url: String)

        fun onUserFollowUnfollowError(isFollow: Boolean)

        fun onUserProfileDisplayError()

        /**
         * isUpdate and isCurrentUserFollowing arrive with the profile, so one callback covers both
         * the first display and a refresh.
         */
        fun onUserProfileReadyToDisplay(profile: UserProfileModel, isUpdate: Boolean, isCurrentUserFollowing: Boolean)

        fun onUserStrikesReceived(strikesCount: Long)

        fun onUsernameUpdated(username: String)

        fun onUsernameUpdatingError(message: String)

        fun showPermissionDeniedMessage(nonRecoverable: Boolean)
    }

    interface Presenter {

        fun cancelPhotoUpload()

        fun followUser(followeeId: String, followeeUsername: String)

        fun getPhotoFromCamera()

        fun getPhotoFromGallery()

        fun getUpdatedCurrentUserCounters()

        /**
         * Both parameters have defaults, so getUserProfile() is a valid call. Kotlin forbids an
         * overriding function from redeclaring these defaults, so every implementation inherits
         * them.
         */
        fun getUserProfile(userId: String? = null, isUpdate: Boolean = false)

        fun isUploadingProfilePicture(): Boolean

        fun isUserAnonymous(): Boolean

        fun logoutUser()

        /**
         * userId is nullable here, unlike the other id parameters, so implementations must accept
         * null.
         */
        fun startObservingUserStrikes(userId: String?)

        fun stopObservingUserStrikes()

        fun unfollowUser(followeeId: String)

        fun updateUserBiography(bio: String)

        fun updateUserUsername(username: String)

        /**
         * Takes the user id and the image Uri together, so one call carries everything the upload
         * needs.
         */
        fun uploadPhoto(userId: String, photoUri: Uri)
    }
}
