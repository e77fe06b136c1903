/*
 * Declares the MVP contract for a profile's story feeds (published, read, reading and writing
 * lists), together with voting, deleting, leaving and realtime observation. The View only receives
 * whole FeedModel values, and the Presenter can also return its current feed on request. Several
 * methods share defaulted parameters for loading more items and for saving state before
 * observation stops.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.presenter.models.FeedModel

interface UserProfileStoriesFeedContract {

    interface View : MvpView {

        /**
         * wasLoadingMore defaults to false, so a plain call setStories(feed) is the same as
         * setStories(feed, false).
         */
        fun setStories(feed: FeedModel, wasLoadingMore: Boolean = false)

        fun updateStories(feed: FeedModel)
    }

    interface Presenter {

        fun deleteStory(story: FeedStoryModel)

        /**
         * lastObservedOrder defaults to null in this method and in the four getUser*Stories
         * methods, so leaving it out sends null.
         */
        fun getAnotherUserPublishedStories(userId: String, lastObservedOrder: String? = null)

        fun getCurrentlyDisplayingStories(): FeedModel

        /**
         * Returns an Int from the two vote values without taking the story model, so the caller
         * gets the result instead of a View callback.
         */
        fun getNewVoteForStory(storyId: String, currentVote: Int, newVote: Int): Int

        fun getStoryHostUsername(storyId: String)

        fun getUserPublishedStories(lastObservedOrder: String? = null)

        fun getUserReadStories(lastObservedOrder: String? = null)

        fun getUserReadingStories(lastObservedOrder: String? = null)

        fun getUserWritingStories(lastObservedOrder: String? = null)

        fun isDeleting(story: FeedStoryModel, userId: String): Boolean

        fun isRealtimeObservationActive(): Boolean

        fun isUserAllowedToLeaveOrDelete(story: FeedStoryModel, userId: String): Boolean

        fun isUserAnoynmous(): Boolean

        fun leaveGroupStory(story: FeedStoryModel)

        fun logShareAnalyticsEvent(storyId: String)

        fun removeCompletedReadingStories()

        fun removeDraftStory(storyId: String)

        fun removePublishedStory(storyId: String)

        fun resumeRealtimeObservation(userId: String)

        fun startObservingStory(storyId: String)

        fun stopObservingStory(storyId: String)

        /**
         * withSaveForResume defaults to true, so stopRealtimeObservation(id) is the same as
         * stopRealtimeObservation(id, true).
         */
        fun stopRealtimeObservation(userId: String, withSaveForResume: Boolean = true)

        fun updateStory(story: FeedStoryModel)

        fun voteOnStory(story: FeedStoryModel, vote: Int)
    }
}
