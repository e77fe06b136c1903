/*
 * Declares the two sides of the series feed screen: a Mosby MvpView that always receives a series
 * together with its feed stories as one Pair, and a presenter whose Unit-returning requests give
 * the caller nothing back directly.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel

interface SeriesFeedContract {

    interface View : MvpView {
        fun onFeedFailedToLoad()
        fun onFeedLoaded(feed: Pair<SeriesModel, List<FeedStoryModel>>)
        /**
         * Carries the same Pair shape as onFeedLoaded, plus a delay in milliseconds.
         */
        fun updateFeed(feed: Pair<SeriesModel, List<FeedStoryModel>>, delayInMs: Long)
    }

    interface Presenter {
        fun getCurrentSeriesFeed() : Pair<SeriesModel, List<FeedStoryModel>>
        fun getSeriesFeed(seriesId: String)
        fun getSeriesSuggestions() : SuggestionsResponseApiModel?
        fun isUserAnonymous() : Boolean
        fun requestSeriesSuggestions()
        /**
         * Declared as a pair with stopObservingSeriesFeed, so whoever starts observing has a
         * matching call to stop.
         */
        fun startObservingSeriesFeed()
        fun stopObservingSeriesFeed()
        fun updateEpisodesProgress()
    }
}
