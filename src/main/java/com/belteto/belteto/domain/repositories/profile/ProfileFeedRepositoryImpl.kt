/*
 * Reads a user's story lists from the Firebase Realtime Database, uploads profile pictures to S3,
 * cancels those uploads and writes a story into the user's writing list. The four list getters
 * share one query builder, which sorts by the "order" child and pages twenty at a time, and one
 * mapper that turns the snapshot's children into FeedStoryModel objects. The two upload methods
 * build Cognito credentials and a TransferUtility only when subscribed, start the upload and turn
 * TransferListener callbacks into Rx signals. Cancelling takes the numeric transfer id that the
 * progress upload emits, and finds the transfer again through a newly built TransferUtility.
 */
package com.belteto.belteto.domain.repositories.profile

import android.content.Context
import android.net.Uri
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.model.ObjectMetadata
import com.belteto.belteto.remote.createS3Client
import com.bixlabs.bkotlin.attempt
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isArchived
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.models.story.StoryWriteModel
import com.belteto.belteto.domain.models.story.setAsArchived
import com.belteto.belteto.domain.models.story.setAsDraft
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Maybe
import io.reactivex.MaybeOnSubscribe
import org.kodein.di.generic.instance
import org.kodein.di.conf.KodeinGlobalAware
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.UUID

/**
 * Dependencies are resolved lazily from the global Kodein container, so a DatabaseReference and a
 * Context must be bound there before any member of this class reads them.
 */
class ProfileFeedRepositoryImpl : ProfileFeedRepository, KodeinGlobalAware {

    companion object {
        /**
         * Child key that every list query sorts and pages on; the lastOrder values that callers
         * pass are compared against this field.
         */
        private const val ORDER_PROPERTY = "order"
    }

    /**
     * Root reference; every path built here has the shape child(table).child(userId) and goes
     * deeper from there.
     */
    private val databaseReference: DatabaseReference by instance()
    /**
     * Passed to every CognitoCachingCredentialsProvider and TransferUtility builder created in
     * this class.
     */
    private val appContext: Context by instance()

    /**
     * Shared by all four list getters. A snapshot that doesn't exist gives an empty list;
     * otherwise the result holds one model per child that deserialises, in the order the query
     * returned them.
     */
    private val mapperForCurrentUserStories: (DataSnapshot) -> MutableList<FeedStoryModel> =
        { dataSnapshot: DataSnapshot ->
            val userStories: MutableList<FeedStoryModel> = mutableListOf()

            if (!dataSnapshot.exists()) {
                userStories
            } else {

                // Children are walked in the query's sort order, so the list follows ascending
                // "order" values.
                dataSnapshot.children.forEach { snapshot ->
                    val storyModelAttempt = attempt {
                        snapshot.getValue(FeedStoryModel::class.java)
                    }
                    if (storyModelAttempt.error == null) {
                        val storyModel = storyModelAttempt.value!!
                        // The id comes from the node's key and overwrites any id that was read
                        // from the stored fields.
                        storyModel.id = snapshot.key.toString()
                        userStories.add(storyModel)
                    }
                }
                userStories
            }
        }


    /**
     * A blank id (empty or only whitespace) fails the Maybe at once without touching the database.
     * Otherwise it does a single read of one page, at most 20 entries, under
     * readingStories/<userId>.
     */
    override fun getUserReadingStories(
        userId: String,
        lastOrder: String?
    ): Maybe<MutableList<FeedStoryModel>> {
        if (userId.isBlank()) {
            return Maybe.error(
                IllegalStateException(
                    "Attempted to get the reading stories of an user but" +
                            "no user id was received User id"
                )
            )
        }

        return RxFirebaseDatabase.observeSingleValueEvent(
            getDatabaseReferenceForCurrentUser(userId, "readingStories", lastOrder),
            mapperForCurrentUserStories
        )
    }

    /**
     * Same flow as the reading list, but it reads the readStories table.
     */
    override fun getUserReadStories(
        userId: String,
        lastOrder: String?
    ): Maybe<MutableList<FeedStoryModel>> {
        if (userId.isBlank()) {
            return Maybe.error(
                IllegalStateException(
                    "Attempted to get the read stories of an user but" +
                            "no user id was received User id"
                )
            )
        }

        return RxFirebaseDatabase.observeSingleValueEvent(
            getDatabaseReferenceForCurrentUser(userId, "readStories", lastOrder),
            mapperForCurrentUserStories
        )
    }

    /**
     * Same flow as the reading list, but it reads the publishedStories table.
     */
    override fun getPublishedStories(
        userId: String,
        lastOrder: String?
    ): Maybe<MutableList<FeedStoryModel>> {
        if (userId.isBlank()) {
            return Maybe.error(
                IllegalStateException(
                    "Attempted to get the published stories of an user but" +
                            "no user id was received User id"
                )
            )
        }

        return RxFirebaseDatabase.observeSingleValueEvent(
            getDatabaseReferenceForCurrentUser(userId, "publishedStories", lastOrder),
            mapperForCurrentUserStories
        )
    }

    /**
     * Same flow as the reading list, but it reads the writingStories table.
     */
    override fun getWritingStories(
        userId: String,
        lastOrder: String?
    ): Maybe<MutableList<FeedStoryModel>> {
        if (userId.isBlank()) {
            return Maybe.error(
                IllegalStateException(
                    "Attempted to get the writing stories of an user but" +
                            "no user id was received User id"
                )
            )
        }

        return RxFirebaseDatabase.observeSingleValueEvent(
            getDatabaseReferenceForCurrentUser(userId, "writingStories", lastOrder),
            mapperForCurrentUserStories
        )
    }

    /**
     * Both arguments are checked when the method is called, not when it is subscribed. On success
     * the Maybe emits the public URL of the uploaded image; progress and intermediate states are
     * not reported.
     */
    override fun uploadProfilePictureNoProgress(
        userId: String,
        filePath: Uri?
    ): Maybe<String> {
        if (userId.isBlank()) return Maybe.error(
            IllegalStateException(
                "Attempted to upload a " +
                        "profile picture to S3 but no userId was received"
            )
        )

        if (filePath == null) return Maybe.error(
            IllegalStateException(
                "Attempted to upload a " +
                        "profile picture to S3 but no filePath was received"
            )
        )

        // defer with create means nothing is built and no upload starts until subscription, and
        // each new subscription starts a separate upload under a new key.
        return Maybe.defer {
            Maybe.create(MaybeOnSubscribe<String> { emitter ->
                val credentialsProvider =
                    CognitoCachingCredentialsProvider(
                        appContext,
                        "YOUR_COGNITO_IDENTITY_POOL_ID",
                        Regions.US_EAST_1
                    )

                val uploader = TransferUtility.builder().s3Client(createS3Client(credentialsProvider))
                    .context(appContext)
                    .build()

                val objectMetadata = ObjectMetadata()
                // The content type and a 60-second cache-control header are stored with the
                // object, so clients may cache a picture for up to a minute.
                objectMetadata.contentType = "image/jpg"
                objectMetadata.cacheControl = "max-age=60"

                // The random UUID prefix gives every upload its own key, for example
                // "<uuid>/u42.jpg" for user u42, so a new picture never replaces an earlier object
                // and always gets a different URL.
                val fileKey = "${UUID.randomUUID()}/${userId}.jpg"

                // The URL is derived from the key before the upload begins, but it reaches the
                // subscriber only on COMPLETED.
                val fullUrl = S3Helper.getProfilePictureUrlWithFileName(fileKey)

                // File(filePath.path) uses only the path component of the Uri, so the Uri must
                // point to a readable local file path.
                val transferObserver = uploader.upload(
                    "profile-images",
                    fileKey,
                    File(filePath.path),
                    objectMetadata
                )

                transferObserver.setTransferListener(object : TransferListener {
                    override fun onStateChanged(
                        transferId: Int,
                        state: TransferState
                    ) {
                        // FAILED and CANCELED both become an IOException; WAITING, IN_PROGRESS and
                        // the other states are ignored.
                        when (state) {
                            TransferState.FAILED,
                            TransferState.CANCELED -> {
                                emitter.onError(IOException("Failed to upload profile picture to S3"))
                            }
                            TransferState.COMPLETED -> {
                                emitter.onSuccess(fullUrl)
                                emitter.onComplete()
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }

                    override fun onProgressChanged(
                        transferId: Int,
                        bytesCurrent: Long,
                        bytesTotal: Long
                    ) {
                        // Do nothing
                    }

                    // Errors reported by the transfer service are printed and passed on unchanged.
                    override fun onError(
                        transferId: Int,
                        ex: Exception
                    ) {
                        ex.printStackTrace()
                        emitter.onError(ex)
                    }

                })
            })
        }
    }

    /**
     * A progress variant of the upload that emits Triple(transferId, state, url). The url stays
     * null until COMPLETED, and the transferId is the value that cancelProfilePictureUpload
     * expects.
     */
    override fun uploadProfilePicture(
        userId: String,
        filePath: Uri?
    ): Flowable<Triple<Int, TransferState, String?>> {
        if (userId.isBlank()) return Flowable.error(
            IllegalStateException(
                "Attempted to upload a " +
                        "profile picture to S3 but no userId was received"
            )
        )

        if (filePath == null) return Flowable.error(
            IllegalStateException(
                "Attempted to upload a " +
                        "profile picture to S3 but no filePath was received"
            )
        )

        return Flowable.defer {
            // With LATEST backpressure, a slow consumer sees only the newest state and
            // intermediate ones are dropped.
            Flowable.create(FlowableOnSubscribe<Triple<Int, TransferState, String?>> { emitter ->
                val credentialsProvider =
                    CognitoCachingCredentialsProvider(
                        appContext,
                        "YOUR_COGNITO_IDENTITY_POOL_ID",
                        Regions.US_EAST_1
                    )

                val uploader = TransferUtility.builder().s3Client(createS3Client(credentialsProvider))
                    .context(appContext)
                    .build()

                val objectMetadata = ObjectMetadata()
                objectMetadata.contentType = "image/jpg"
                objectMetadata.cacheControl = "max-age=60"

                val fileKey = "${UUID.randomUUID()}/${userId}.jpg"

                val fullUrl = S3Helper.getProfilePictureUrlWithFileName(fileKey)

                val transferObserver = uploader.upload(
                    "profile-images",
                    fileKey,
                    File(filePath.path),
                    objectMetadata
                )

                transferObserver.setTransferListener(object : TransferListener {
                    override fun onStateChanged(
                        transferId: Int,
                        state: TransferState
                    ) {
                        when (state) {
                            // Waiting and in-progress states are emitted with a null URL, which
                            // lets a caller show the state and keep the id for cancelling.
                            TransferState.WAITING,
                            TransferState.WAITING_FOR_NETWORK,
                            TransferState.IN_PROGRESS -> emitter.onNext(
                                Triple(
                                    transferId,
                                    state,
                                    null
                                )
                            )
                            // For example, Triple(7, COMPLETED, url) is emitted for transfer 7,
                            // and then the stream ends.
                            TransferState.COMPLETED -> {
                                emitter.onNext(
                                    Triple(
                                        transferId,
                                        state,
                                        fullUrl
                                    )
                                )
                                emitter.onComplete()
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }

                    // Byte counts are not forwarded; progress reaches subscribers only as state
                    // changes.
                    override fun onProgressChanged(
                        transferId: Int,
                        bytesCurrent: Long,
                        bytesTotal: Long
                    ) {
                        // Do nothing
                    }

                    override fun onError(
                        transferId: Int,
                        ex: Exception
                    ) {
                        ex.printStackTrace()
                        emitter.onError(ex)
                    }
                })
            }, BackpressureStrategy.LATEST)
        }
    }

    /**
     * An id of -1 is treated as "no upload id" and rejected before any S3 objects are built.
     */
    override fun cancelProfilePictureUpload(uploadId: Int): Completable {
        if (uploadId == -1) {
            return Completable.error(
                IllegalStateException(
                    "Attempted to cancel a profile picture upload," +
                            " but the received uploadId was wrong. UploadId -> $uploadId"
                )
            )
        }

        // A new TransferUtility is built here, and the transfer is found by its id instead of
        // through the uploader that started it.
        val credentialsProvider =
            CognitoCachingCredentialsProvider(
                appContext,
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1
            )

        val uploader = TransferUtility.builder().s3Client(createS3Client(credentialsProvider))
            .context(appContext)
            .build()


        // If no transfer has this id, the method returns an error and attaches no listener.
        val observer = uploader.getTransferById(uploadId)
            ?: return Completable.error(
                IllegalStateException(
                    "Attempted to cancel a profile picture upload," +
                            " but no transfer was found. UploadId -> $uploadId"
                )
            )
        observer.cleanTransferListener()

        // This listener is attached when the method is called, while the cancel request itself is
        // sent only on subscription.
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(
                transferId: Int,
                state: TransferState?
            ) {
                when (state) {
                    TransferState.CANCELED -> {
                        // Once the transfer reaches CANCELED, its record is deleted. A later
                        // cancel with the same id then fails at the lookup above.
                        uploader.deleteTransferRecord(transferId)
                        // The message is logged only when at least one Timber tree is planted.
                        if (Timber.treeCount() > 0) {
                            Timber.d(null as Throwable?, "Profile picture upload id $uploadId has been canceled")
                        }
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }

            override fun onProgressChanged(
                transferId: Int,
                bytesCurrent: Long,
                bytesTotal: Long
            ) {
                // Do nothing
            }

            override fun onError(
                transferId: Int,
                ex: Exception?
            ) {
                // Do nothing
            }
        })

        // Completion reports whether cancel() accepted the request, not that the CANCELED state
        // has already been reached; that state is handled by the listener above.
        return Completable.defer {
            Completable.create { emitter ->
                val canceled = uploader.cancel(uploadId)
                if (canceled) {
                    emitter.onComplete()
                } else {
                    emitter.onError(Exception("Attempt to cancel upload of profile picture id $uploadId failed"))
                }
            }
        }
    }

    /**
     * A null story fails at call time. Otherwise, on subscription, a StoryWriteModel is written to
     * writingStories/<userId>/<story.id>, replacing whatever is at that node. The userId is not
     * checked for blank here.
     */
    override fun addWritingStory(
        userId: String,
        story: FeedStoryModel?
    ): Completable {

        return if (story == null) {
            Completable.error(
                IllegalStateException(
                    "Attempted to add a " +
                            "story as writing but no story was received"
                )
            )
        } else {
            Completable.defer {
                Completable.create { emitter ->
                    val newWritingStory = StoryWriteModel()
                    // This local value shadows the root property and points at the single story
                    // node.
                    val databaseReference = databaseReference
                        .child("writingStories")
                        .child(userId)
                        .child(story.id)

                    newWritingStory.apply {
                        id = story.id
                        hostId = story.hostId
                        username = story.username
                        userImage = story.userImage
                        title = story.title
                        category = story.category
                        // createdAt is the time of this write and is not copied from the story.
                        createdAt = Date().time
                        creationType = story.creationType
                        characters = story.characters
                        writers = story.writers
                        description = story.description
                        // The feed model's thumbnail becomes the write model's storyImage.
                        storyImage = story.thumbnail
                        order = story.order
                        orderByCategory = story.orderByCategory
                        prompt = story.prompt
                        startsAt = story.startsAt
                        publishDate = story.publishDate
                        archiveLinesRevealed = story.archiveLinesRevealed
                        timer = story.timer
                        specialEvent = story.specialEvent
                        // The draft and archived flags are carried over through the write model's
                        // setters rather than by copying a field.
                        if (story.isDraft()) this.setAsDraft()
                        if (story.isArchived) this.setAsArchived()
                    }

                    // Completes when the Firebase write task succeeds, and errors with the task's
                    // exception when it fails.
                    databaseReference.setValue(newWritingStory)
                        .addOnSuccessListener {
                            emitter.onComplete()
                        }
                        .addOnFailureListener { ex ->
                            emitter.onError(ex)
                        }
                }
            }
        }
    }

    /**
     * Builds the paged query used by every list getter: table/userId, sorted by "order", at most
     * 20 results.
     */
    private fun getDatabaseReferenceForCurrentUser(
        userId: String,
        table: String,
        lastOrder: String? = null
    ): Query {
        // A null or empty lastOrder gives the first page.
        return if (lastOrder.isNullOrEmpty()) {
            databaseReference
                .child(table)
                .child(userId)
                .orderByChild(ORDER_PROPERTY)
                .limitToFirst(20)
        } else {
            // Because startAt is inclusive, the entry whose order equals lastOrder comes back as
            // the first item of the next page. For example, if a page ends at order "0019",
            // passing "0019" returns "0019" again, followed by up to 19 newer entries.
            databaseReference
                .child(table)
                .child(userId)
                .orderByChild(ORDER_PROPERTY)
                .startAt(lastOrder)
                .limitToFirst(20)
            //We get the first 20 stories starting at lastOrder (inclusive)
        }
    }
}
