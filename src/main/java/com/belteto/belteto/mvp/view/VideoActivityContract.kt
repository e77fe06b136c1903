/*
 * Declares a Mosby MVP contract whose view exposes an ExoMedia VideoView as a property and
 * receives prepared, completed and error callbacks.
 */
package com.belteto.belteto.mvp.view

import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface VideoActivityContract{

    interface Presenter{
        /**
         * savedPosition defaults to 0, and implementations inherit that interface default rather
         * than declaring their own.
         */
        fun playVideo(story: FeedStoryModel, savedPosition: Long = 0)
        fun pauseVideo(story: FeedStoryModel)
    }

    interface View: MvpView{
        val videoView: VideoView
        fun videoPrepared()
        fun videoCompleted()
        fun videoError(exception: Exception)
        fun hideToolbar()
        fun showToolbar()
    }

}
