/*
 * Implements story writing for the app over Firebase Realtime Database, a REST API client and
 * Amazon S3 transfers, and returns RxJava types from every operation. Most public methods check
 * their arguments first and return an already-failed Single, Maybe, Completable, Observable or
 * Flowable instead of throwing, so bad input reaches callers through onError. Database work either
 * builds a child reference from the root and hands it to RxFirebaseDatabase, or is passed to
 * callable classes wrapped in defer so it runs on each subscription. Writes that touch several
 * nodes go through one updateChildren call on the root, and price changes and explicit cache
 * requests also add entries under cacheNeedsUpdate.
 */
package com.belteto.belteto.domain.repositories.write

import android.content.Context
import android.net.Uri
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Regions
import com.belteto.belteto.remote.createS3Client
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Transaction
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isArchived
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.models.feed.isGameStory
import com.belteto.belteto.domain.models.feed.isGroupStory
import com.belteto.belteto.domain.models.feed.isPublished
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.models.story.StoryWriteModel
import com.belteto.belteto.domain.models.story.setAsArchived
import com.belteto.belteto.domain.models.story.setAsDraft
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.draftCreate
import com.belteto.belteto.remote.models.UpdateStoryDataModel
import com.belteto.belteto.remote.models.UpdateStoryRequestApiModel
import com.belteto.belteto.remote.updateStoryDetails
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date
import java.util.UUID
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

/**
 * Dependencies come from the global Kodein container through delegated properties and are looked
 * up when first read.
 */
class WriteStoryRepositoryImpl : WriteStoryRepository, KodeinGlobalAware {

    /**
     * Root database reference that every path below is built from; it is internal, so module code
     * outside this class can reach it, unlike firebaseAuth.
     */
    internal val databaseReference: DatabaseReference by instance()
    private val firebaseAuth: FirebaseAuth by instance()
    /**
     * Application context, used here to build the Cognito credentials and the TransferUtility when
     * an upload is cancelled.
     */
    internal val appContext: Context by instance()

    override fun createEmptyStory(
        storyType: StoryType?,
        seriesId: String?
    ): Single<FeedStoryModel> {
        // Wrapping the callable in defer makes its work run on each subscription rather than once
        // when this method is called; storyType and seriesId are passed through unchecked, nulls
        // included.
        return Single.defer(CreateEmptyStoryCallable(storyType, seriesId))
    }

    override fun createStory(story: FeedStoryModel?): Single<FeedStoryModel> {
        if (story == null) {
            return Single.error(
                IllegalStateException(
                    "Attempted to create a story but " +
                        "no story was received"
                )
            )
        }

        // Copies the feed model into a write model; the return inside apply exits createStory
        // itself, so the draftCreate call is the method's result.
        StoryWriteModel().apply {

            hostId = story.hostId
            username = story.username
            userImage = story.userImage
            title = story.title
            category = story.category
            // createdAt is stamped with the device's current epoch milliseconds and is never
            // copied from the input story.
            createdAt = Date().time
            this.creationType = story.creationType
            characters = story.characters
            description = story.description
            storyImage = story.thumbnail
            this.order = story.order
            orderByCategory = story.orderByCategory
            prompt = story.prompt
            startsAt = story.startsAt
            publishDate = story.publishDate
            archiveLinesRevealed = story.archiveLinesRevealed
            specialEvent = story.specialEvent

            // specialEventId is copied only when the specialEvent flag is set; otherwise the write
            // model keeps its own value.
            if (story.specialEvent) {
                specialEventId = story.specialEventId
            }

            // An empty writers map is skipped, leaving the write model's default; a non-empty one
            // is copied into a new HashMap, so later changes to story.writers do not reach the
            // request.
            if (story.writers.isNotEmpty()) {
                writers = HashMap(story.writers)
            }

            // The timer is carried over only for group stories.
            if (story.isGroupStory()) {
                timer = story.timer
            }

            // Any non-blank series sets both episode fields to 1000 together, the string form and
            // the numeric one; for example, series "s1" gives episodeNumber "1000" and
            // numericEpisodeNumber 1000, while a blank series leaves both untouched.
            if (isNotBlankOrEmpty(story.series)) {
                series = story.series
                episodeNumber = "1000"
                numericEpisodeNumber = 1000
            }

            // setAsDraft runs before setAsArchived, so a story that reports both states gets both
            // calls, in that order.
            if (story.isDraft()) {
                setAsDraft()
            }

            if (story.isArchived) {
                setAsArchived()
            }

            return ApiClient.draftCreate(this).fromIoToMainThread()
                .map { createdStory -> createdStory }
        }
    }

    override fun getDraft(storyId: String): Maybe<FeedStoryModel> {
        return when {
            // The when branches are checked in order: a blank id, including a whitespace-only one,
            // fails before the signed-in check is reached.
            storyId.isBlank() -> {
                Maybe.error(
                    IllegalStateException(
                        "Attempted to get a draft story but no story " +
                            "id was received"
                    )
                )
            }
            firebaseAuth.currentUser == null -> {
                Maybe.error(
                    IllegalStateException(
                        "Attempted to get a draft story, but no user is currently" +
                            " logged into Firebase."
                    )
                )
            }
            else -> {
                // Drafts are read from web_stories/<storyId>, the same node whose price field
                // setStoryPrice writes.
                val storyReferences: DatabaseReference = databaseReference
                    .child("web_stories")
                    .child(storyId)

                // Reads the node once instead of listening for changes, and DraftSnapshotMapper
                // turns the snapshot into the emitted story.
                return RxFirebaseDatabase.observeSingleValueEvent(storyReferences, DraftSnapshotMapper)
            }
        }
    }

    override fun uploadStoryThumbnail(filePath: Uri?): Flowable<Triple<Int, TransferState, String>> {
        if (filePath == null) {
            return Flowable.error(
                IllegalStateException("Attempted to upload " +
                    "a story thumbnail to S3 but no " +
                    "filePath was received")
            )
        }
        // The callable emits a null url until the upload completes.
        @Suppress("UNCHECKED_CAST")
        return Flowable.defer(UploadStoryThumbnailCallable(this,filePath)) as Flowable<Triple<Int, TransferState, String>>
    }

    override fun cancelStoryThumbnailUpload(uploadId: Int): Completable {
        // Only -1 is rejected here; any other id, including other negative numbers, goes on to the
        // transfer lookup.
        if (uploadId == -1) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to cancel a story thumbnail upload, but the " +
                        "received uploadId was wrong. UploadId -> $uploadId"
                )
            )
        }

        // A new credentials provider, S3 client and TransferUtility are built on every call, and
        // the transfer is then looked up by id through that utility.
        val s3Credentials = CognitoCachingCredentialsProvider(
            appContext,
            "us-east-1:00000000-0000-0000-0000-000000000000",
            Regions.US_EAST_1
        )

        val amazonS3Client = createS3Client(s3Credentials)

        val transferUtility = TransferUtility.builder()
            .s3Client(amazonS3Client)
            .context(appContext)
            .build()

        // An id the utility has no transfer for fails the Completable instead of throwing.
        val currentUploadObserver = transferUtility.getTransferById(uploadId)
            ?: return Completable.error(
                IllegalStateException(
                    "Attempted to cancel a story thumbnail upload," +
                            " but no transfer was found. UploadId -> $uploadId"
                )
            )

        // Drops the observer's previous listener first, so only the cancel listener gets later
        // state changes; the cancel itself runs only when the returned Completable is subscribed.
        currentUploadObserver.cleanTransferListener()
        currentUploadObserver.setTransferListener(StoryThumbnailCancelListener(transferUtility,uploadId))

        return Completable.defer(CancelStoryThumbnailUploadCallable(transferUtility,uploadId))
    }

    override fun addStorySection(
        storyId: String,
        sectionOrder: Int,
        storySection: StorySectionModel?
    ): Completable {
        // storyId and storySection are checked in that order; sectionOrder is passed on unchecked.
        if (storyId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to add a story section" +
                        "but no story id was received"
                )
            )
        }
        if (storySection == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to add a story section" +
                        "but no story section was received"
                )
            )
        }
        // Deferred, so the section is written on each subscription.
        return Completable.defer(AddStorySectionCallable(this,storyId, storySection, sectionOrder))
    }

    override fun deleteStorySection(
        storyId: String,
        storySectionId: String
    ): Completable {
        // Both ids must be non-blank; the story id is checked first.
        if (storyId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to delete a story section" +
                        "but no story id was received"
                )
            )
        }
        if (storySectionId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to delete a story section" +
                        "but no story section id was received"
                )
            )
        }
        // The delete runs when the returned Completable is subscribed, once per subscription.
        return Completable.defer(DeleteStorySectionCallable(this,storyId, storySectionId))

    }

    override fun updateStorySection(
        storyId: String,
        storySection: StorySectionModel?
    ): Completable {
        // The section's own id is not checked here, only that a section object is present.
        if (storyId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to update a story section" +
                        "but no story id was received"
                )
            )
        }
        if (storySection == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to update a story section" +
                        "but no story section id was received"
                )
            )
        }
        return Completable.defer(UpdateStorySectionCallable(this,storyId, storySection))
    }

    override fun getWritersData(writers: List<String>?): Observable<Map<String, DiscoverUserModel>> {
        // A null list is an error, but an empty list is passed through to WritersCallable.
        writers ?: return Observable.error(
            IllegalStateException("" +
                "Attempted to get the story" +
                " writers but no writers ids were received")
        )
        // Each subscription calls WritersCallable again with the same list.
        return Observable.defer(WritersCallable(this,writers))
    }

    override fun observeWhoIsWriting(storyId: String): Flowable<RxFirebaseChildEvent<String>> {
        if (storyId.isBlank()) {
            return Flowable.error(
                IllegalStateException("Attempted to observe who is currently " +
                    "writing but no story id was received")
            )
        }

        // Every writer currently marked as writing is a child of
        // storyDetails/<storyId>/usersWriting, keyed by uid.
        val whoIsWritingReference: DatabaseReference = databaseReference
            .child("storyDetails")
            .child(storyId)
            .child("usersWriting")

        // Emits added, changed and removed child events mapped by WhoIsWritingMapper; LATEST keeps
        // only the newest event when the subscriber falls behind.
        return RxFirebaseDatabase.observeChildEvent(whoIsWritingReference,WhoIsWritingMapper,BackpressureStrategy.LATEST)
    }

    override fun setUserIsWriting(storyId: String): Completable {
        if (storyId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to set the current user" +
                    " as writing but no story id was received"
                )
            )
        }

        // The globalCurrentUser checks below depend on this guard, since the field is read again
        // with !! afterwards.
        if (globalCurrentUser == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to set the current user as writing but no" +
                        " globalCurrentUser is available"
                )
            )
        }

        val usersWritingReference: DatabaseReference = databaseReference
            .child("storyDetails")
            .child(storyId)
            .child("usersWriting")

        // Drop the writing marker automatically if the client disconnects
        usersWritingReference.child(globalCurrentUser!!.uid).onDisconnect().setValue(null)

        // One entry, uid to username; updateChildren merges it into the node, so other writers'
        // entries stay in place.
        val writer: Map<String?, String?> = mutableMapOf(
            globalCurrentUser!!.uid to globalCurrentUser!!.username
        )

        return RxFirebaseDatabase.updateChildren(usersWritingReference,writer)
    }

    override fun setUserStoppedWriting(storyId: String): Completable {
        if (storyId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to delete the current user" +
                        " as writing but no story id was received"
                )
            )
        }
        if (globalCurrentUser == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to delete the current user as writing but no" +
                        " globalCurrentUser is available"
                )
            )
        }

        val usersWritingReference: DatabaseReference = databaseReference
            .child("storyDetails")
            .child(storyId)
            .child("usersWriting")

        // Clears the disconnect handler queued by setUserIsWriting before removing the entry, so
        // no pending server-side write is left behind.
        usersWritingReference.child(globalCurrentUser!!.uid).onDisconnect().cancel()

        // In updateChildren a null value deletes that child, so only this user's entry under
        // usersWriting is removed.
        return RxFirebaseDatabase.updateChildren(
            usersWritingReference,
            mapOf(globalCurrentUser!!.uid to null)
        )
    }

    override fun setStoryNeedsCacheUpdate(story: FeedStoryModel?): Completable {

        if (story == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to set a story as cache-update-required but no story was received"
                )
            )
        }

        // Holds root-relative paths mapped to the node path that needs a cache refresh.
        val updateData = HashMap<String, String>()

        // Short random keys so each entry gets its own node under cacheNeedsUpdate
        val updateStoryIdSectionPath = UUID.randomUUID().toString().substring(0, 8).replace("-", "")

        val updateStoryIdPath = UUID.randomUUID().toString().substring(0, 8).replace("-", "")

        // Game stories keep sections under storySections, others under web_storySections; for a
        // non-game story with id "abc", the two queued values are "web_storySections/abc" and
        // "web_stories/abc".
        val storySectionModel = if (story.isGameStory()) "storySections/" else "web_storySections/"

        updateData["/cacheNeedsUpdate/$updateStoryIdSectionPath"] = storySectionModel + story.id
        updateData["/cacheNeedsUpdate/$updateStoryIdPath"] = "web_stories/" + story.id

        // Both entries go in one multi-path update on the root, so they are written together or
        // not at all.
        return RxFirebaseDatabase.updateChildren(
            databaseReference,
            updateData
        )
    }

    override fun updateStoryOrder(storyId: String, order: String): Completable {
        if (storyId.isBlank()) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to update the story order but no story id was received"
                )
            )
        }
        if (globalCurrentUser == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to update the story order but no " +
                        "globalCurrentUser is available"
                )
            )
        }
        // Targets writingStories/<uid>/<storyId>, and only the order child is merged; the order
        // string is stored as given.
        val writingStoryReference: DatabaseReference =
            databaseReference.child("writingStories").
                child(globalCurrentUser?.uid.toString()).
                child(storyId)

        return RxFirebaseDatabase.updateChildren(writingStoryReference,mutableMapOf("order" to order))
    }

    override fun setStoryPrice(story: FeedStoryModel?, userId: String, price: Long): Completable {
        if (story == null) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to update the story price but no" +
                        " story object was received"
                )
            )
        }

        // Negative prices are rejected, while zero is accepted as a valid price.
        if (price <= -1L) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to update the story price but the received" +
                        " price is invalid. price -> $price"
                )
            )
        }

        val priceApiDefer = ApiClient.updateStoryDetails(
            UpdateStoryRequestApiModel(
                story.fbId,
                UpdateStoryDataModel(price = price)
            )
        ).fromIoToMainThread()

        // The API call runs with the database update when the returned Completable is subscribed;
        // its errors reach StoryPriceErrorLogger and fail the returned Completable.
        val priceApiCompletable = priceApiDefer.doOnError(StoryPriceErrorLogger).ignoreElement()

        // The database write is deferred and merged with the API Completable: both run when
        // subscribed, and the result completes only after both finish and fails if either fails.
        return Completable.defer {

            val updateHash = HashMap<String, Any?>()

            // Drafts map to writingStories and published stories without a series map to
            // publishedStories; anything else, such as a published episode of a series, updates
            // only web_stories and the cache queue.
            val storyTypePath = when {
                story.isDraft() -> "writingStories"
                story.isPublished() && story.series.isBlank() -> "publishedStories"
                else -> null
            }

            // The first eight characters of a random UUID string give this cache-queue entry its
            // own key.
            val updateStoryPath = UUID.randomUUID().toString().substring(0, 8).replace("-", "")

            updateHash["/web_stories/" + story.id + "/price"] = price

            updateHash["/cacheNeedsUpdate/$updateStoryPath"] = "web_stories/" + story.id

            // Example: userId "u1", writers {u1, u2}, draft story "s" adds
            // /writingStories/u1/s/price and /writingStories/u2/s/price; userId is always written
            // even when absent from writers, and filtering it out of the loop avoids setting its
            // key twice.
            if (storyTypePath != null) {
                updateHash["/" + storyTypePath + "/" + userId + "/" + story.id + "/price"] = price
                for (writerId in story.writers.filterKeys { it != userId }.keys) {
                    updateHash["/" + storyTypePath + "/" + writerId + "/" + story.id + "/price"] =
                        price
                }
            }

            // One multi-path update on the root, so the price and the cache entry land together or
            // not at all.
            return@defer RxFirebaseDatabase.updateChildren(databaseReference, updateHash)
        }.mergeWith(priceApiCompletable)
    }


    /**
     * Builds the transaction handler for moving a section's lines, passing the arguments in the
     * handler's constructor order.
     */
    private fun getStandardsLinesOrderTransaction(
        sectionId: String,
        desiredPosition: Int,
        callback: (error: Throwable?) -> Unit
    ): Transaction.Handler {
        return StandardsLinesOrderTransaction(callback,  desiredPosition, sectionId)
    }

    /**
     * Builds a transaction handler that adjusts a stored count by value, reporting the outcome
     * through the callback.
     */
    private fun getIncrementaDecrementalTransaction(
        value: Long,
        callback: (error: Throwable?) -> Unit
    ): Transaction.Handler {
        return IncrementalDecrementalTransaction(callback,  value)
    }

}
