/*
 * Declares the stories feed: creating stories, loading a story, draft or series by id, picking
 * photos from the camera or gallery, and logging out. The view answers each request with its own
 * success or error callback, one pair for each upload target. The photo requests also take a React
 * Native bridge Promise.
 */
package com.belteto.belteto.mvp.view.scenes

import android.app.Activity
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.ReasonToRequestGalleryOrCamera
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.facebook.react.bridge.Promise

interface StoriesFeedContract {

    interface View : MvpView {
        /**
         * The view supplies the RxPaparazzo single-selection builder bound to an Activity, so the
         * picker is started from the view's own Activity.
         */
        fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity>
        fun onLogoutCompleted()
        fun onStoryCreated(story: FeedStoryModel, type: StoryType)
        fun onStoryCreationError()
        /**
         * The loading reason arrives as an enum, but the type stays a plain String, and source and
         * sourceCategory may be null.
         */
        fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory, source: String?, sourceCategory: String?, type: String)
        fun onStoryLoadedFromIdNotFound()
        fun onUploadPostThumbnailCompleted(url: String)
        fun onUploadPostThumbnailError()
        fun onUploadProfilePictureBegan()
        fun onUploadProfilePictureCompleted(url: String)
        fun onUploadProfilePictureError()
        fun onUploadSeriesThumbnailCompleted(url: String)
        fun onUploadSeriesThumbnailError()
        fun showPermissionDeniedMessage(neverAskAgain: Boolean)
    }

    interface Presenter {
        /**
         * seriesId is nullable, so a story may be created outside any series.
         */
        fun createStory(type: StoryType, seriesId: String?)
        fun getDraftFromId(storyId: String, reason: ReasonToLoadStory, type: String, id: String?)
        /**
         * A bridge Promise goes in with each photo request, so the result can be settled toward
         * the React Native side as well as reported through the view's upload callbacks.
         */
        fun getPhotoFromCamera(promise: Promise, reason: ReasonToRequestGalleryOrCamera)
        fun getPhotoFromGallery(promise: Promise, reason: ReasonToRequestGalleryOrCamera)
        fun getSeriesFromId(seriesId: String, reason: ReasonToLoadStory, type: String)
        fun getStoryFromId(storyId: String, reason: ReasonToLoadStory, source: String?, sourceCategory: String?, type: String)
        fun logoutUser()
        fun rewardUserBecauseOfAd()
    }
}
