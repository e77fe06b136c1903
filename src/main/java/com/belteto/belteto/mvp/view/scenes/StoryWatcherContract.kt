/*
 * Declares the video story screen. The view exposes its nullable VideoView and the ad and playback
 * hooks, and the presenter tracks progress, likes, purchases, views, comments and an ads timer.
 * Progress uses mixed units: Int duration and progress for saving, a Double percent with a Long
 * duration for playing, and a Double progress when reporting to the view.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.devbrackets.android.exomedia.ui.widget.VideoView

interface StoryWatcherContract {

    interface View : MvpView {
        /**
         * Takes a Long tick, so ad checks are driven by elapsed playback.
         */
        fun checkIfAdNeedsDisplay(story: FeedStoryModel, tick: Long)
        fun displayAd()
        fun displayToast(message: String)
        /**
         * Nullable, so callers must handle the case where the view has no player.
         */
        fun getVideoView(): VideoView?
        fun onBlazeNeededToBuyStory(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long)
        fun onCommentsCountUpdateNeeded(count: Long)
        fun onLikesCountUpdateNeeded(count: Long, status: Boolean)
        fun onStoryBought()
        fun onStoryNotFound()
        fun onStoryReady(story: FeedStoryModel)
        fun onUpdateStoryViewsCountNeeded()
        /**
         * nextEpisode may be null, for example when no next episode is known.
         */
        fun onVideoUserInformationObtained(story: FeedStoryModel, progress: Double, hasWatchedVideo: Boolean, nextEpisode: NextEpisodeModel?)
        fun videoCompleted()
        fun videoError(error: Exception)
        fun videoPrepared()
    }

    interface Presenter {
        fun buyStory(storyId: String)
        /**
         * Turns Int duration and progress into a Double percent; allowNegatives controls whether a
         * negative result may be returned.
         */
        fun calculatePercentPlayed(videoDuration: Int, videoProgress: Int, allowNegatives: Boolean) : Double
        fun getCurrentEpisodeNumber(story: FeedStoryModel) : String
        fun getSeriesInfo(story: FeedStoryModel)
        fun getStory(storyId: String)
        fun getUserVideoInformation(story: FeedStoryModel)
        fun likeStory(story: FeedStoryModel, isLike: Boolean)
        fun pauseVideo(story: FeedStoryModel)
        fun persistNonCastedVideoProgress(videoPlayer: VideoView, story: FeedStoryModel)
        fun playVideo(story: FeedStoryModel, positionPercent: Double, duration: Long)
        fun rearrangeUserFeed(story: FeedStoryModel, duration: Int, progress: Int)
        fun saveLatestSeriesReadStory(story: FeedStoryModel)
        fun saveUserWatchedVideo(story: FeedStoryModel)
        fun saveVideoProgress(story: FeedStoryModel, duration: Int, progress: Int)
        fun startObservingCommentsCount(story: FeedStoryModel)
        /**
         * Declared as a pair with stopVideoAdsTimer.
         */
        fun startVideoAdsTimer(story: FeedStoryModel)
        fun stopObservingCommentsCount()
        fun stopVideoAdsTimer()
        fun updateLastReadTimeOfStory(story: FeedStoryModel)
        fun updateStoryViewsCount(story: FeedStoryModel)
    }
}
