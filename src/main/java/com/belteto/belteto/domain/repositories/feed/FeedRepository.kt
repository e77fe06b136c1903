/*
 * Declares the feed's data contract. List reads such as the carousel, recent stories, contest
 * winners, user feed, category filter and named series come back once as Maybe. Per-story and
 * per-element counters, latest-read series story and user progress come back as Flowable streams
 * for live updates. List reads taking lastOrder accept null for the first page.
 */
package com.belteto.belteto.domain.repositories.feed

import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel
import io.reactivex.Flowable
import io.reactivex.Maybe

interface FeedRepository {

    fun getFeedCarousel(): Maybe<List<FeedCarouselModel>>

    /**
     * lastOrder is nullable here with no default, so callers must pass null explicitly.
     */
    fun getRecentStories(lastOrder: String?): Maybe<List<FeedStoryModel>>

    fun getContestWinners(lastOrder: String?): Maybe<List<FeedStoryModel>>

    /**
     * Both parameters default to null, so getUserFeed() can be called with no arguments.
     */
    fun getUserFeed(userId: String? = null, lastOrder: String? = null): Maybe<List<FeedStoryModel>>

    fun filterByCategory(categoryId: Int): Maybe<List<FeedStoryModel>>

    fun getPsychoSeries(): Maybe<List<FeedStoryModel>>

    fun getEscapeSeries(): Maybe<List<FeedStoryModel>>

    fun getHarvestSeries(): Maybe<List<FeedStoryModel>>

    fun getSeriesFeed(serieId: String): Maybe<List<FeedStoryModel>>

    fun getSeriesInfo(serieId: String): Maybe<SeriesModel>

    fun getLatestReadSeriesStory(serieId: String): Maybe<String>

    fun observeLatestReadSeriesStory(serieId: String): Flowable<String>

    /**
     * Counter streams emit a Pair of a String and a Long value.
     */
    fun observeLikesOnStory(storyId: String): Flowable<Pair<String, Long>>

    fun observeStrkiesOnStory(storyId: String): Flowable<Pair<String, Long>>

    /**
     * Progress is a Double, unlike the Long values of the counter streams.
     */
    fun observeUserStoryProgress(userId: String, storyId: String): Flowable<Pair<String, Double>>

    fun observeLikesOnCarouselElement(elementId: String): Flowable<Pair<String, Long>>

    fun observeViewTimeOnStory(storyId: String): Flowable<Pair<String, Long>>

    fun observeReadTimeOnStory(storyId: String): Flowable<Pair<String, Long>>

    fun observeViewsOnStory(storyId: String): Flowable<Pair<String, Long>>

}
