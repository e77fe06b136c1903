/*
 * Declares the story reader: loading a story and its sections, stepping through the sections,
 * buying, liking and striking, and watching the comment count. Blaze amounts and counts travel as
 * Long, and the section getters answer synchronously.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel

interface StoryReaderContract {

    interface View : MvpView {
        /**
         * Both blaze callbacks carry the story id with the current and the needed amount, so the
         * view can show the shortfall.
         */
        fun onBlazeNeededToBuyStory(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long)
        fun onBlazeNeededToLike(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long)
        /**
         * Carries the flag that buyStory received as shouldAutoStrikeAfter.
         */
        fun onStoryBought(shouldAutoStrike: Boolean)
        fun onStoryLoading()
        fun onStoryNotFound()
        fun onStoryReady(story: FeedStoryModel)
        fun onStoryReceivedComment(count: Long)
        fun onStoryReceivedLike(count: Long, isLike: Boolean)
        fun onStorySectionsReady()
    }

    interface Presenter {
        fun addStrikeToStory(story: FeedStoryModel)
        fun buyStory(storyId: String, shouldAutoStrikeAfter: Boolean)
        fun getLastSectionReadTime() : Long
        fun getNextEpisodeIfSeries(story: FeedStoryModel) : String?
        fun getNextStorySection() : StorySectionModel?
        fun getNextStorySectionReadTime() : Long
        fun getPreviouslyReadSections() : List<StorySectionModel>
        fun getSeriesInfo(story: FeedStoryModel)
        fun getStoriesSuggestions() : SuggestionsResponseApiModel?
        fun getStory(storyId: String)
        fun getStorySections(story: FeedStoryModel)
        /**
         * The name is used as it stands by every implementer, so renaming it touches them all.
         */
        fun getStorylTotalLinesCount() : Int
        fun hasNextStorySection() : Boolean
        fun isUserAnonymous() : Boolean
        fun likeStory(story: FeedStoryModel, isLike: Boolean)
        fun rearrangeUserFeed()
        fun requestStoriesSuggestions(story: FeedStoryModel)
        fun saveLatestSeriesReadStory(story: FeedStoryModel)
        fun saveStoryProgress()
        /**
         * The id is nullable here, unlike getStory, and the call is paired with
         * stopObservingCommentsCount.
         */
        fun startObservingCommentsCount(storyId: String?)
        fun stopObservingCommentsCount()
        fun storyHasFinishedLoading() : Boolean
    }
}
