/*
 * Declares the MVP contract for the story editor, covering solo and group creation, sections,
 * title, description, price and order edits, thumbnail upload and publishing. It also covers
 * realtime observation of the story, its sections, its comment count and who is writing. Each
 * observation has a matching start and stop method, so implementations are expected to pair those
 * calls. Results come back through View callbacks, and only the section lookups and two Boolean
 * queries return values directly.
 */
package com.belteto.belteto.mvp.view.scenes

import android.app.Activity
import android.net.Uri
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

interface WriteStoryContract {

    interface View : MvpView {

        fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity>

        fun loadPhotoFromFileIntoView(file: File)

        fun onError(message: String)

        fun onGroupStoryCreated(story: FeedStoryModel)

        fun onSoloStoryCreated(story: FeedStoryModel)

        /**
         * A CopyOnWriteArrayList can be iterated while another thread changes it, because each
         * iterator works on a snapshot taken when it was created.
         */
        fun onSomeoneWritingReceived(users: CopyOnWriteArrayList<String>)

        fun onStoryPublished()

        fun onStoryReceivedComment(count: Long)

        /**
         * isContinueWritingStory travels with the sections, so one callback serves both a fresh
         * load and a continued session.
         */
        fun onStorySectionsLoaded(storySections: List<StorySectionModel>, isContinueWritingStory: Boolean)

        /**
         * story is nullable here, unlike the other story callbacks, so the View must handle null.
         */
        fun onStoryUpdated(story: FeedStoryModel?)

        fun onUploadThumbnailCanceled()

        fun onUploadThumbnailCompleted(url: String)

        fun onUploadThumbnailError()

        fun showPermissionDeniedMessage(nonRecoverable: Boolean)
    }

    interface Presenter {

        fun cancelPhotoUpload()

        fun createGroupStory(story: FeedStoryModel)

        fun createSoloStory(story: FeedStoryModel)

        /**
         * deleteStorySection and getSection are overloaded on Int position versus String id.
         * Kotlin picks the overload at compile time from the argument type, so an id held as a
         * String can never reach the position variant.
         */
        fun deleteStorySection(storyId: String, position: Int)

        fun deleteStorySection(storyId: String, storySectionId: String)

        fun getPhotoFromCamera()

        fun getPhotoFromGallery()

        /**
         * Nullable result, which callers must check before use.
         */
        fun getSection(position: Int): StorySectionModel?

        fun getSection(id: String): StorySectionModel?

        fun getStorySections(story: FeedStoryModel, newlyCreatedStory: Boolean)

        fun isUploadingStoryThumbnail(): Boolean

        fun isUserAllowedToDeleteSection(story: FeedStoryModel, sectionPosition: Int): Boolean

        fun publishStory(story: FeedStoryModel)

        fun requestStoryCacheUpdate(story: FeedStoryModel)

        fun setUserAsNotWriting(storyId: String)

        fun setUserAsWriting(storyId: String)

        fun startObservingCommentsCount(storyId: String)

        fun startObservingWhoIsWriting(storyId: String)

        fun startRealTimeStoryObservation(storyId: String)

        /**
         * Takes the whole story model rather than the id used by the other start methods, plus a
         * flag about the first value.
         */
        fun startRealTimeStorySectionsObservation(story: FeedStoryModel, skipFirstValue: Boolean)

        fun stopObservingCommentsCount()

        fun stopObservingWhoIsWriting()

        fun stopRealTimeStoryObservation()

        fun stopRealTimeStorySectionsObservation()

        fun updateStoryDescription(story: FeedStoryModel, description: String)

        fun updateStoryOrder(story: FeedStoryModel)

        fun updateStoryPrice(story: FeedStoryModel, price: Long)

        fun updateStoryTitle(story: FeedStoryModel, title: String)

        /**
         * Needs the writers' ids together with the story and the image Uri.
         */
        fun uploadThumbnail(story: FeedStoryModel, writersIds: List<String>, photoUri: Uri)
    }
}
