/*
 * Declares the MVP contract for a newer profile screen that loads stories, drafts, series and
 * forum threads by id and picks profile photos. Photo requests take a React Native bridge Promise,
 * which suggests a JavaScript caller. Other loads report back through View callbacks, and a
 * missing item is reported by a type string.
 */
package com.belteto.belteto.mvp.view.scenes

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel

interface UserProfileNewContract {

    interface View : MvpView {

        fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity>

        fun onDraftLoadedFromId(story: FeedStoryModel)

        fun onForumLoadedFromId(forum: ForumThreadModel)

        fun onItemLoadedFromIdNotFound(itemType: String)

        fun onLogoutCompleted()

        /**
         * Echoes the reason and the type that were passed to getStoryFromId or getSeriesFromId, so
         * the receiver can tell requests apart.
         */
        fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory, type: String)

        fun onUploadProfilePictureBegan()

        fun onUploadProfilePictureCompleted(url: String)

        fun onUploadProfilePictureError()

        fun showPermissionDeniedMessage(nonRecoverable: Boolean)
    }

    interface Presenter {

        fun getDraftFromId(storyId: String)

        fun getForumFromId(forumId: String)

        /**
         * Accepts a React Native bridge Promise, which is resolved or rejected to send a result
         * back to JavaScript.
         */
        fun getPhotoFromCamera(promise: Promise)

        fun getPhotoFromGallery(promise: Promise)

        fun getSeriesFromId(seriesId: String, reason: ReasonToLoadStory, type: String)

        fun getStoryFromId(storyId: String, reason: ReasonToLoadStory, type: String)

        fun logoutUser()
    }
}
