/*
 * Declares the story data contract in RxJava types. It covers live observation of a story, its
 * sections, its writers and its poll votes, plus one-shot count and flag reads. It also has
 * Completable writes for user progress, views, votes and story metadata. Several writes take the
 * writer id list and the acting user id together, and many methods accept a nullable
 * FeedStoryModel instead of a bare id.
 */
package com.belteto.belteto.domain.repositories.story

import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.GameTimer
import com.belteto.belteto.domain.models.story.StorySectionModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.HashMap

interface StoryRepository {

    /**
     * Wraps each emission in Optional because RxJava 2 streams cannot carry null, so an absent
     * story can be emitted as an empty Optional without ending the stream.
     */
    fun observeStory(storyId: String): Flowable<Optional<FeedStoryModel>>

    /**
     * These four reads each yield one Long or complete empty through Maybe, while addStrikeToStory
     * only signals completion or error.
     */
    fun getStoryLikes(storyId: String): Maybe<Long>

    fun getStoryLinesCount(storyId: String): Maybe<Long>

    fun getStoryCommentsCount(storyId: String): Maybe<Long>

    fun getStoryStrikes(storyId: String): Maybe<Long>

    fun addStrikeToStory(storyId: String): Completable

    fun getStory(storyId: String): Maybe<FeedStoryModel>

    fun getStorySections(story: FeedStoryModel?): Maybe<List<StorySectionModel>>

    fun copyStoryFromUserFeedToReading(userId: String, storyId: String): Completable

    fun moveStoryFromUserFeedToReaded(userId: String, storyId: String): Completable

    fun saveUserStoryProgress(userId: String, storyId: String, linesRevealed: Int, progress: Double): Completable

    fun saveUserVideoStoryProgress(userId: String, storyId: String, progress: Double): Completable

    fun updateStoryViews(storyId: String, seriesId: String): Completable

    fun editStoryCharacters(userId: String, writersIds: List<String>?, storyId: String, storyCharacter: List<String>?): Completable

    fun updateStoryTimer(storyId: String, userId: String, writers: List<String>?, timer: GameTimer?): Completable

    /**
     * Unlike the sibling title and description updates, this returns Maybe<String>, so callers
     * receive a String result.
     */
    fun updateStoryThumbnail(story: FeedStoryModel?, writersIds: List<String>?, userId: String, url: String): Maybe<String>

    fun updateStoryDescription(story: FeedStoryModel?, writersIds: List<String>?, userId: String, description: String): Completable

    fun updateStoryTitle(story: FeedStoryModel?, writersIds: List<String>?, userId: String, title: String): Completable

    fun updateLastReadTimeOfStory(userId: String, storyId: String): Completable

    fun updateStoryWriters(storyId: String, userId: String, writers: List<String>?): Completable

    fun saveLatestReadSeriesStory(storyId: String, serieId: String): Completable

    fun setUserHasSeenVideo(userId: String, story: FeedStoryModel?): Completable

    fun hasUserSeenVideo(userId: String, story: FeedStoryModel?): Maybe<Boolean>

    fun submitVote(userId: String, story: FeedStoryModel?, votingOption: Int): Completable

    fun hasUserVoted(userId: String, story: FeedStoryModel?): Maybe<Boolean>

    fun observeStoryPollVotesCount(story: FeedStoryModel?): Flowable<Int>

    /**
     * Keys are positions in the series; values are story ids.
     */
    fun getSeriesOrder(story: FeedStoryModel?): Maybe<Map<Long, String>>

    /**
     * Emits a HashMap keyed by String with Boolean values as an Observable, which has no
     * backpressure, unlike the Flowable observers here.
     */
    fun observeWritersOnStory(storyId: String): Observable<HashMap<String, Boolean>>

    fun observeSectionsOnStory(story: FeedStoryModel?): Flowable<List<StorySectionModel>>
    fun copyStoryToUsersWriting(userIds: List<String>?, storyId: String): Completable

}
