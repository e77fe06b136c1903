/*
 * Declares a Mosby MVP contract for an unlocked video story screen, made of a View that extends
 * MvpView and a Presenter that extends nothing. Most Presenter methods return Unit, so their
 * outcomes can only reach the screen through the View callbacks. A few Presenter methods return
 * values directly, and two of those results are nullable.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel

interface UnlockedVideoContract {

    interface View : MvpView {

        /**
         * Receives both amounts, so the receiver can work out any gap itself; for example, 100
         * needed minus 40 held leaves 60.
         */
        fun onBlazeNeededToBuyStory(
            storyId: String,
            currentBlazeAmount: Long,
            neededBlazeAmount: Long
        )

        /**
         * nextEpisode is nullable, so implementations must handle its absence.
         */
        fun onInformationAvailable(
            videoSeenStatus: Boolean,
            hasUserVoted: Boolean,
            nextEpisode: NextEpisodeModel?
        )

        fun onStoryBought()

        fun onStoryLoaded(story: FeedStoryModel)

        fun onStoryNotFound()
    }

    interface Presenter {

        fun buyStory(storyId: String)

        /**
         * Nullable result: callers must check for null before using the model.
         */
        fun getNextEpisodeInformation(): NextEpisodeModel?

        fun getSeriesInfo(story: FeedStoryModel)

        fun getStoriesSuggestions(): SuggestionsResponseApiModel?

        fun getStory(storyId: String)

        fun getUserHasVoted(): Boolean

        fun getUserVideoInformation(story: FeedStoryModel)

        fun hasInformationBeenLoaded(): Boolean

        /**
         * The creation timestamp is the only argument, so validity is decided from it plus
         * whatever state the implementation keeps.
         */
        fun isPollStillValid(storyCreationDate: Long): Boolean

        fun requestStoriesSuggestions(story: FeedStoryModel)

        fun saveUserSeenVideo(story: FeedStoryModel)

        fun setUserHasVoted(status: Boolean)

        fun updateStoryViewsCount(story: FeedStoryModel)
    }
}
