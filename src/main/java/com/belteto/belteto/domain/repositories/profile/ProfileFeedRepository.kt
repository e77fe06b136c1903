/*
 * Declares profile data access with RxJava types: four story-list reads, an add call over
 * FeedStoryModel, and profile picture upload and cancel. Each list read takes a user id and an
 * optional lastOrder.
 */
package com.belteto.belteto.domain.repositories.profile

import android.net.Uri
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

interface ProfileFeedRepository {

    /**
     * Because lastOrder defaults to null, callers may omit it.
     */
    fun getWritingStories(userId: String, lastOrder: String? = null): Maybe<MutableList<FeedStoryModel>>

    fun getPublishedStories(userId: String, lastOrder: String? = null): Maybe<MutableList<FeedStoryModel>>

    fun addWritingStory(userId: String, story: FeedStoryModel?): Completable

    fun getUserReadStories(userId: String, lastOrder: String? = null): Maybe<MutableList<FeedStoryModel>>

    fun getUserReadingStories(userId: String, lastOrder: String? = null): Maybe<MutableList<FeedStoryModel>>

    fun cancelProfilePictureUpload(uploadId: Int): Completable

    /**
     * Emits a stream of Triples, each holding an Int, an S3 TransferUtility TransferState and a
     * nullable String, unlike the single-result Maybe<String> below.
     */
    fun uploadProfilePicture(userId: String, filePath: Uri?): Flowable<Triple<Int, TransferState, String?>>

    fun uploadProfilePictureNoProgress(userId: String, filePath: Uri?): Maybe<String>

}
