/*
 * Defines the operations the story-writing screens rely on: creating stories and drafts, editing,
 * deleting and reordering sections, pricing, cache flags, writer presence, thumbnail upload, and
 * loading writer profiles. Most writes are Completables with no result, while creation returns the
 * resulting FeedStoryModel as a Single. Presence is set by setUserIsWriting and cleared by
 * setUserStoppedWriting, and observeWhoIsWriting reports its changes as Firebase child events.
 */
package com.belteto.belteto.domain.repositories.write

import android.net.Uri
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.Triple

/**
 * Abstraction contract for writing stories ui
 */
interface WriteStoryRepository {

    fun createStory(story: FeedStoryModel?): Single<FeedStoryModel>

    fun addStorySection(storyId: String, sectionOrder: Int, storySection: StorySectionModel?): Completable

    fun updateStorySection(storyId: String, storySection: StorySectionModel?): Completable

    fun deleteStorySection(storyId: String, storySectionId: String): Completable

    fun updateStoryOrder(storyId: String, order: String): Completable

    fun getDraft(storyId: String): Maybe<FeedStoryModel>

    fun createEmptyStory(
        storyType: StoryType?,
        seriesId: String?
    ): Single<FeedStoryModel>

    fun setStoryPrice(
        story: FeedStoryModel?,
        userId: String,
        price: Long
    ): Completable

    fun setStoryNeedsCacheUpdate(story: FeedStoryModel?): Completable

    fun setUserIsWriting(storyId: String): Completable

    fun setUserStoppedWriting(storyId: String): Completable

    fun observeWhoIsWriting(storyId: String): Flowable<RxFirebaseChildEvent<String>>

    /**
     * Each emission is a Triple of an Int upload id, the current S3 TransferState and a String,
     * and that id is the value cancelStoryThumbnailUpload expects.
     */
    fun uploadStoryThumbnail(filePath: Uri?): Flowable<Triple<Int, TransferState, String>>

    fun cancelStoryThumbnailUpload(uploadId: Int): Completable

    fun getWritersData(writers: List<String>?): Observable<Map<String, DiscoverUserModel>>
}
