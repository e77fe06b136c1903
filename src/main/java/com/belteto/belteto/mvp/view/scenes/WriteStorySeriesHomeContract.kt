/*
 * Declares the MVP contract for a series writing home screen: creating a story of a given
 * StoryType, optionally inside a series, loading a story by id and picking a series thumbnail.
 * Photo requests take a React Native Promise, while creation and loading report back through View
 * callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface WriteStorySeriesHomeContract {

    interface View : MvpView {

        fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity>

        /**
         * seriesId defaults to null, matching the parameter of the same name on createStory.
         */
        fun onStoryCreated(story: FeedStoryModel, type: StoryType, seriesId: String? = null)

        fun onStoryCreationError()

        fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory)

        fun onStoryLoadedFromIdNotFound()

        /**
         * url is nullable here, so a completed upload may still deliver no address.
         */
        fun onUploadSeriesThumbnailCompleted(url: String?)

        fun onUploadSeriesThumbnailError()

        fun showPermissionDeniedMessage(nonRecoverable: Boolean)
    }

    interface Presenter {

        fun createStory(type: StoryType, seriesId: String? = null)

        /**
         * The bridge Promise lets the caller in JavaScript receive the outcome by resolve or
         * reject.
         */
        fun getPhotoFromCamera(promise: Promise)

        fun getPhotoFromGallery(promise: Promise)

        fun getStoryFromId(storyId: String, reason: ReasonToLoadStory)
    }
}
