/*
 * Implements StoryRepository against the Firebase Realtime Database through RxFirebase2 wrappers,
 * turning each request into a Maybe, Completable, Flowable or Observable. Nearly every method
 * first validates its ids or story object and returns an error source on bad input; otherwise it
 * builds child paths from the injected root reference. Edits that touch several locations collect
 * absolute paths into one map and apply them with a single updateChildren call. Thumbnail, title,
 * description and character edits also send the change to the backend API through updateStory,
 * which subscribes on its own and never reports back to the caller. Reads that need the story's
 * table resolve it first with getTableForStory, and helper classes in this package carry the
 * deferred or transforming steps.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.common.utils.StoryHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.GameTimer
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.models.feed.isGameStory
import com.belteto.belteto.domain.models.feed.isPublished
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.UpdateStoryDataModel
import com.belteto.belteto.remote.models.UpdateStoryRequestApiModel
import com.belteto.belteto.remote.updateStoryDetails
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import org.kodein.di.generic.instance
import org.kodein.di.conf.KodeinGlobalAware
import timber.log.Timber

/**
 * Dependencies come from the global Kodein container. databaseReference is resolved lazily on
 * first access and is internal so that StoryThumbnailSubscriber in this package can write through
 * it.
 */
class StoryRepositoryImpl : StoryRepository, KodeinGlobalAware {

    //region Injectors

    internal val databaseReference: DatabaseReference by instance()

    //endregion

    //region StoryRepository implementation

    override fun getStory(storyId: String): Maybe<FeedStoryModel> =
        if (storyId.isBlank()) {
            Maybe.error(IllegalStateException("Attemptd to get the sections of a story but no story id was received"))
        } else {
            // The story can live in several tables, so the table name is resolved first and the
            // story is then read once from {table}/{storyId}. If the lookup completes without a
            // value, nothing is read and the Maybe completes empty.
            getTableForStory(storyId)
                .flatMap {
                    RxFirebaseDatabase.observeSingleValueEvent(
                        databaseReference
                            .child(it)
                            .child(storyId), FeedStoryMapper
                    )
                }
        }

    override fun getStorySections(story: FeedStoryModel?): Maybe<List<StorySectionModel>> =
        if (story == null) {
            Maybe.error(IllegalStateException("Attemptd to get the sections of a story but no story object was received"))
        } else {
            // Game stories keep their sections under storySections and all others under
            // web_storySections; observeSectionsOnStory makes the same choice.
            val sectionTable = if (story.isGameStory()) {
                "storySections"
            } else {
                "web_storySections"
            }
            // orderByKey makes the snapshot's children iterate sorted by child key, which is the
            // order StorySectionsMapper receives the sections in.
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference.child(sectionTable)
                    .child(story.id)
                    .orderByKey(),
                StorySectionsMapper
            )
        }

    /**
     * Increments archiveLinesRevealed/{storyId} by 1 in a transaction; this is the same counter
     * getStoryStrikes reads.
     */
    override fun addStrikeToStory(storyId: String): Completable =
        if (storyId.isBlank()) {
            // A blank id never reaches a database path here; the outcome is left to
            // AddStrikeToStoryOnSubscribe.
            Completable.create(AddStrikeToStoryOnSubscribe)
        } else {
            // Passing false means local listeners fire only for the final transaction result, not
            // for intermediate states. toCompletable drops the resulting snapshot.
            RxFirebaseDatabase.runTransaction(
                databaseReference.child("archiveLinesRevealed")
                    .child(storyId), false, 1L
            ).toCompletable()
        }

    /**
     * Writes both values for one story under users/{userId} in a single multi-path update, so
     * lines and progress change together. Example: userId u1, storyId s9, 12 lines and 0.4
     * progress set users/u1/linesRevealed/s9 = 12 and users/u1/storiesProgress/s9 = 0.4.
     */
    override fun saveUserStoryProgress(userId: String, storyId: String, linesRevealed: Int, progress: Double): Completable {
        val userDatabaseReference = databaseReference.child("users").child(userId)
        return if (userId.isBlank() || storyId.isBlank()) {
            Completable.create(SaveStoryProgressMissingIds(userId, storyId))
        } else if (linesRevealed == 0 || progress == 0.toDouble()) {
            Completable.create(SaveStoryProgressInvalid(linesRevealed, progress))
        } else {
            RxFirebaseDatabase.updateChildren(
                userDatabaseReference,
                mapOf(
                    "$USER_LINES_REVEALED_PATH/$storyId" to linesRevealed,
                    "$USER_STORY_PROGRESS_PATH/$storyId" to progress
                )
            )
        }
    }

    /**
     * Video stories store only progress, at users/{userId}/storiesProgress/{storyId}, which is the
     * same key saveUserStoryProgress uses.
     */
    override fun saveUserVideoStoryProgress(userId: String, storyId: String, progress: Double): Completable {
        val userDatabaseReference = databaseReference.child("users").child(userId)
        return if (userId.isBlank() || storyId.isBlank()) {
            Completable.create(SaveVideoProgressMissingIds(userId, storyId))
        } else {
            // Non-positive progress is stored as the Int 0, so -0.3 writes 0 and 0.75 writes 0.75.
            RxFirebaseDatabase.updateChildren(
                userDatabaseReference,
                mapOf("$USER_STORY_PROGRESS_PATH/$storyId" to if (progress > 0) progress else 0)
            )
        }
    }

    /**
     * Resolves which table holds the story, then hands the table name, this repository and both
     * ids to CopyStoryFromUserFeedToReadingTable.
     */
    override fun copyStoryFromUserFeedToReading(userId: String, storyId: String): Completable =
        if (userId.isBlank() || storyId.isBlank()) {
            Completable.error(
                IllegalStateException("Attempted to copy a story from the users feed " +
                    "to the reading table but either userId or storyId weren't received. " +
                    "User id -> $userId | Story Id -> $storyId")
            )
        } else {
            // A failed table lookup does not fail the copy. The error is replaced by an empty
            // table name and the copy step still runs.
            getTableForStory(storyId)
                .onErrorResumeNext(Maybe.just(""))
                .flatMapCompletable(CopyStoryFromUserFeedToReadingTable(this, storyId, userId))
        }

    override fun moveStoryFromUserFeedToReaded(userId: String, storyId: String): Completable =
        if (userId.isBlank() || storyId.isBlank()) {
            Completable.error(
                IllegalStateException("Attempted to move a story from the users feed " +
                    "to the read table but either userId or storyId weren't received. " +
                    "User id -> $userId | Story Id -> $storyId")
            )
        } else {
            // As in copyStoryFromUserFeedToReading, a lookup error becomes an empty table name,
            // which is passed to MoveStoryTable.
            getTableForStory(storyId)
                .onErrorResumeNext(Maybe.just(""))
                .flatMapCompletable(MoveStoryTable(this, storyId, userId))
        }

    override fun updateLastReadTimeOfStory(userId: String, storyId: String): Completable =
        if (userId.isBlank() || storyId.isBlank()) {
            Completable.error(
                IllegalStateException("Attempted to update the latest read time of " +
                    "a story but either userId or storyId weren't received. " +
                    "User id -> $userId | Story Id -> $storyId")
            )
        } else {
            // The target reference and the value from generateStoryOrderValue are computed when
            // this method is called. A later subscription to the deferred UpdateLastReadCallable
            // therefore still uses that earlier order value.
            Completable.defer(
                UpdateLastReadCallable(
                    databaseReference.child("readingStories")
                        .child(userId)
                        .child(storyId), mapOf("order" to StoryHelper.generateStoryOrderValue()),
                    storyId, userId
                )
            )
        }

    /**
     * Reads series/{story.series}/order once. A blank series is not rejected here, unlike in the
     * vote and video methods.
     */
    override fun getSeriesOrder(story: FeedStoryModel?): Maybe<Map<Long, String>> =
        if (story == null) {
            Maybe.error(IllegalStateException("Attemptd to get the order of a series but no story object was received"))
        } else {
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference.child("series")
                    .child(story.series)
                    .child("order"), SeriesOrderMapper
            )
        }

    /**
     * Per-user story flags live at userDetails/{userId}/{series}Series/{storyId}. For user u1,
     * series abc and story s1, this reads userDetails/u1/abcSeries/s1/voted. The series is
     * required because it forms part of that path.
     */
    override fun hasUserVoted(userId: String, story: FeedStoryModel?): Maybe<Boolean> =
        if (userId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to check if user has voted on " +
                "a story but no userId was received."))
        } else {
            if (story == null) {
                Maybe.error(IllegalStateException("Attempted to check if user has voted on " +
                    "a story but no story object was received."))
            } else {
                if (story.series.isBlank()) {
                    Maybe.error(IllegalStateException("Attempted to check if user has voted on " +
                        "a story but the received story has no series value."))
                } else {
                    RxFirebaseDatabase.observeSingleValueEvent(
                        databaseReference.child("userDetails")
                            .child(userId)
                            .child("${story.series}Series")
                            .child(story.id)
                            .child("voted"),
                        VotedMapper
                    )
                }
            }
        }

    /**
     * Reads the viewed flag, which sits beside voted under the same userDetails path that
     * hasUserVoted uses, and maps it with SeenVideoMapper.
     */
    override fun hasUserSeenVideo(userId: String, story: FeedStoryModel?): Maybe<Boolean> =
        if (userId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to check if user has seend " +
                    "a story video but no userId was received."))
        } else {
            if (story == null) {
                Maybe.error(IllegalStateException("Attempted to check if user has seend " +
                    "a story video but no story object was received."))
            } else {
                if (story.series.isBlank()) {
                    Maybe.error(IllegalStateException("Attempted to check if user has seend " +
                        "a story video but the received story has no series value."))
                } else {
                    RxFirebaseDatabase.observeSingleValueEvent(
                        databaseReference.child("userDetails")
                            .child(userId)
                            .child("${story.series}Series")
                            .child(story.id)
                            .child("viewed"),
                        SeenVideoMapper
                    )
                }
            }
        }

    /**
     * Sets to true the same viewed flag that hasUserSeenVideo reads; repeating the call leaves the
     * value unchanged.
     */
    override fun setUserHasSeenVideo(userId: String, story: FeedStoryModel?): Completable =
        if (userId.isBlank()) {
            Completable.error(
                IllegalStateException("Attempted to set that a user seen " +
                    "a story video but no userId was received")
            )
        } else {
            if (story == null) {
                Completable.error(
                    IllegalStateException("Attempted to set that a user seen " +
                        "a story video but no story object was received.")
                )
            } else {
                if (story.series.isBlank()) {
                    Completable.error(IllegalStateException(
                        "Attempted to set that a user seen " +
                            "a story video but the received story has no series value."))
                } else {
                    RxFirebaseDatabase.setValue(
                        databaseReference.child("userDetails")
                            .child(userId)
                            .child("${story.series}Series")
                            .child(story.id)
                            .child("viewed"),
                        true
                    )
                }
            }
        }


    /**
     * Emits each time poll/{storyId}/option1 changes. Each emission is flat-mapped through
     * Option2VotesSource bound to option2, and flatMap merges the output of every inner source
     * into one stream.
     */
    override fun observeStoryPollVotesCount(story: FeedStoryModel?): Flowable<Int> =
        if (story == null) {
            Flowable.error(IllegalStateException("Attempted to observe the votes count on a story" +
                " but no story object was received."))
        } else {
            // The series is required here even though the poll paths below use only the story id.
            if (story.series.isBlank()) {
                Flowable.error(
                    IllegalStateException("Attempted to observe the votes count on a story" +
                        " but the received story has no series value."))
            } else {
            val firstOptionReference = databaseReference
                .child("poll")
                .child(story.id)
                .child("option1")

            val secondOptionReference = databaseReference
                .child("poll")
                .child(story.id)
                .child("option2")

            // With BUFFER, every option1 change is kept if the consumer falls behind.
            RxFirebaseDatabase
                .observeValueEvent(firstOptionReference, PollVotesCountMapper, BackpressureStrategy.BUFFER)
                .flatMap(Option2VotesSource(secondOptionReference))
            }
        }

    /**
     * Marks the user as voted and increments the chosen option's counter. The two writes are
     * separate rather than one atomic update, so one can succeed while the other fails.
     */
    override fun submitVote(userId: String, story: FeedStoryModel?, votingOption: Int): Completable =
        if (userId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to vote on a story but no userId was received."))
        } else {
            if (story == null) {
                Completable.error(IllegalStateException("Attempted to vote on a story but didn't receive a story object."))
            } else {
                if (story.series.isBlank()) {
                    Completable.error(IllegalStateException("Attempted to vote on a story but the received story has no series value."))
                } else {
                    // Only options 1 and 2 exist, matching the option1 and option2 children that
                    // observeStoryPollVotesCount reads.
                    if (votingOption != 1 && votingOption != 2) {
                        Completable.error(IllegalStateException("Attempted to vote on a story but the received option is incorrect. " +
                            "votingOption -> $votingOption"))
                    } else {
                        val optionNumberString = if (votingOption == 1) "option1" else "option2"
                        val optionReference = databaseReference
                            .child("poll")
                            .child(story.id)
                            .child(optionNumberString)
                        val votedDoneReference = databaseReference
                            .child("userDetails")
                            .child(userId)
                            .child("${story.series}Series")
                            .child(story.id)
                            .child("voted")

                        // mergeWith starts both writes together; the Completable completes when
                        // both finish and fails on the first error. The transaction lets
                        // concurrent voters each add 1 instead of overwriting each other's count.
                        RxFirebaseDatabase.setValue(votedDoneReference, true)
                            .mergeWith(
                                RxFirebaseDatabase
                                    .runTransaction(optionReference, false, 1L)
                                    .toCompletable()
                            )
                    }
                }
            }
        }

    /**
     * Builds one multi-path update for the new image url and emits the url once the database
     * accepts the write.
     */
    override fun updateStoryThumbnail(story: FeedStoryModel?, writersIds: List<String>?, userId: String, url: String): Maybe<String> =
        if (userId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to update the story image" +
                    "but no user id was received"))
        } else {
            if (story == null) {
                Maybe.error(IllegalStateException("Attempted to update the story image" +
                        "but no story object was received"))
            } else if (url.isBlank()) {
                Maybe.error(IllegalStateException("Attempted to update the story image" +
                        "but no image url was received"))
            } else {
                val uploadData: HashMap<String, Any?> = hashMapOf()
                // Each call adds a new cacheNeedsUpdate entry, keyed by the first 8 characters of
                // a random UUID string, whose value names the web_stories node that changed.
                val cacheStoryId = UUID.randomUUID().toString().substring(0,8).replace("-", "")
                uploadData["/web_stories/${story.id}/storyImage"] = url
                uploadData["/cacheNeedsUpdate/$cacheStoryId"] = "web_stories/${story.id}"
                // Drafts also store the image in the author's writingStories copy and in each
                // listed co-writer's copy. A null writersIds list adds only the author.
                if (story.isDraft()) {
                    uploadData["/writingStories/$userId/${story.id}/storyImage"] = url
                    writersIds?.forEach { uploadData["/writingStories/$it/${story.id}/storyImage"] = url }
                }
                // Published stories that are not series also keep a copy under the author's
                // publishedStories.
                if (story.isPublished() && !story.isSeries()) {
                    uploadData["/publishedStories/$userId/${story.id}/storyImage"] = url
                }
                val updateData = UpdateStoryDataModel()
                updateData.storyImage = url
                // The API update is sent as soon as updateStoryThumbnail is called, not when the
                // returned Maybe is subscribed, and its outcome does not affect that Maybe.
                updateStory(story.id, updateData)
                // The database write waits until subscription: StoryThumbnailCallable creates a
                // Maybe that applies uploadData and then emits url.
                Maybe.defer(StoryThumbnailCallable(
                    repository = this,
                    children = uploadData,
                    url = url
                ))
            }
        }

    /**
     * Uses the same fan-out as updateStoryThumbnail: web_stories always; writingStories for the
     * author and co-writers when the story is a draft; publishedStories for published stories that
     * are not series.
     */
    override fun updateStoryTitle(story: FeedStoryModel?, writersIds: List<String>?, userId: String, title: String): Completable =
        if (userId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to update the story title " +
                    "but no user id was received"))
        } else {
            if (story == null) {
                Completable.error(IllegalStateException("Attempted to update the story title " +
                    "but no story id was received"))
            } else {
                // Everything inside defer runs again on each subscription rather than at call
                // time, including the new cache key and the API call.
                Completable.defer {
                    val uploadData: MutableMap<String, String> = hashMapOf()
                    val cacheStoryId = UUID.randomUUID().toString().substring(0,8).replace("-", "")
                    uploadData["/web_stories/${story.id}/title"] = title
                    uploadData["/cacheNeedsUpdate/$cacheStoryId"] = "web_stories/${story.id}"
                    if (story.isDraft()) {
                        uploadData["/writingStories/$userId/${story.id}/title"] = title
                        writersIds?.forEach { uploadData["/writingStories/$it/${story.id}/title"] = title }
                    }
                    if (story.isPublished() && !story.isSeries()) {
                        uploadData["/publishedStories/$userId/${story.id}/title"] = title
                    }
                    val updateData = UpdateStoryDataModel()
                    updateData.title = title
                    updateStory(story.id, updateData)
                    RxFirebaseDatabase.updateChildren(databaseReference, uploadData)
                }
            }
        }

    override fun updateStoryDescription(story: FeedStoryModel?, writersIds: List<String>?, userId: String, description: String): Completable =
        if (userId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to update the story description " +
                "but no user id was received"))
        } else {
            if (story == null) {
                Completable.error(IllegalStateException("Attempted to update the story description " +
                    "but no story id was received"))
            } else {
                // A blank description becomes null. A null value in updateChildren removes that
                // child, so blank input deletes the description at every listed location.
                val nullableDescription = description.run { if (isBlank()) null else this }
                Completable.defer {
                    val uploadData: MutableMap<String, String?> = hashMapOf()
                    val cacheStoryId = UUID.randomUUID().toString().substring(0,8).replace("-", "")
                    uploadData["/web_stories/${story.id}/description"] = nullableDescription
                    uploadData["/cacheNeedsUpdate/$cacheStoryId"] = "web_stories/${story.id}"
                    if (story.isDraft()) {
                        uploadData["/writingStories/$userId/${story.id}/description"] = nullableDescription
                        writersIds?.forEach { uploadData["/writingStories/$it/${story.id}/description"] = nullableDescription }
                    }
                    if (story.isPublished() && !story.isSeries()) {
                        uploadData["/publishedStories/$userId/${story.id}/description"] = nullableDescription
                    }
                    val updateData = UpdateStoryDataModel()
                    updateData.description = nullableDescription
                    updateStory(story.id, updateData)
                    RxFirebaseDatabase.updateChildren(databaseReference, uploadData)
                }
            }
        }


    /**
     * Writes the timer to web_stories and to the writingStories copies of the caller and of each
     * writer. Unlike the other edits, it does not check the draft state and makes no API call.
     */
    override fun updateStoryTimer(storyId: String, userId: String, writers: List<String>?, timer: GameTimer?): Completable =
        if (storyId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to update the story timer " +
                    "but no story id was received"))
        } else {
            if (timer == null) {
                Completable.error(IllegalStateException("Attempted to update the story timer " +
                    "but no timer was received"))
            } else {
                Completable.defer {
                    val uploadData: MutableMap<String, GameTimer> = hashMapOf()
                    uploadData["/web_stories/$storyId/timer"] = timer
                    uploadData["/writingStories/$userId/$storyId/timer"] = timer
                    writers?.forEach { uploadData["/writingStories/$it/$storyId/timer"] = timer }
                    RxFirebaseDatabase.updateChildren(databaseReference, uploadData)
                }
            }
        }

    /**
     * Stores writers as a map of id to true, written only at web_stories and at the caller's
     * writingStories copy; other writers' copies are not changed here.
     */
    override fun updateStoryWriters(storyId: String, userId: String, writers: List<String>?): Completable =
        if (userId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to update the story writers " +
                "but no user id was received"))
        } else {
            if (storyId.isBlank()) {
                Completable.error(IllegalStateException("Attempted to update the story writers " +
                    "but no story id was received"))
            } else {
                if (writers == null) {
                    Completable.error(IllegalStateException("Attempted to update the story writers " +
                        "but no writers were received"))
                } else {
                    // Duplicate ids collapse to one key, so [a, b, a] becomes {a=true, b=true}.
                    // The map is built at call time, not at subscription.
                    val mapWritersToSave = hashMapOf<String, Boolean>()
                    writers.map { mapWritersToSave[it] = true }
                    Completable.defer {
                        val uploadData: Map<String, Any?> = mapOf(
                            "/web_stories/$storyId/writers" to mapWritersToSave,
                            "/writingStories/$userId/$storyId/writers" to mapWritersToSave
                        )
                        // observeOn delivers the completion signal on the computation scheduler.
                        RxFirebaseDatabase.updateChildren(databaseReference, uploadData)
                            .observeOn(Schedulers.computation())
                    }
                }
            }
        }

    /**
     * Reads the whole web_stories/{storyId} node once and copies its value to
     * writingStories/{userId}/{storyId} for each id, all in one multi-path update.
     */
    override fun copyStoryToUsersWriting(userIds: List<String>?, storyId: String): Completable =
        if (userIds.isNullOrEmpty() || storyId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to copy a story from the stories feed " +
                    "to the writing table of each user but either userIds or storyId weren't received. "))
        } else {
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference
                    .child("web_stories")
                    .child(storyId)
            ).flatMapCompletable { snap ->
                val updateData = if (snap.exists()) {
                    val uploadData: MutableMap<String, Any?> = hashMapOf()
                    userIds.forEach { uploadData["/writingStories/$it/$storyId"] = snap.value }
                    RxFirebaseDatabase.updateChildren(databaseReference, uploadData)
                } else {
                    // When the node does not exist, nothing is written and the Completable simply
                    // completes.
                    Completable.complete()
                }
                updateData
            }
        }

    /**
     * Replaces the character list at web_stories, at the caller's writingStories copy and at each
     * co-writer's copy, then also sends the list to the API as an array.
     */
    override fun editStoryCharacters(userId: String, writersIds: List<String>?, storyId: String, storyCharacter: List<String>?): Completable =
        if (userId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to add story characters " +
                "but no user id was received"))
        } else {
            if (storyId.isBlank()) {
                Completable.error(IllegalStateException("Attempted to add story characters " +
                    "but no story id was received"))
            } else {
                if (storyCharacter == null) {
                    Completable.error(IllegalStateException("Attempted to add story characters " +
                        "but no story characters were received"))
                } else {
                    Completable.defer {
                        val uploadData: MutableMap<String, List<String>> = hashMapOf()
                        uploadData["/web_stories/$storyId/characters"] = storyCharacter
                        uploadData["/writingStories/$userId/$storyId/characters"] = storyCharacter
                        writersIds?.forEach { uploadData["/writingStories/$it/$storyId/characters"] = storyCharacter }
                        val updateData = UpdateStoryDataModel()
                        updateData.characters = storyCharacter.toTypedArray()
                        updateStory(storyId, updateData)
                        RxFirebaseDatabase.updateChildren(databaseReference, uploadData)
                    }
                }
            }
        }

    /**
     * Builds the sections reference at call time; StorySectionsCallable produces the stream afresh
     * on each subscription. The table choice matches getStorySections.
     */
    override fun observeSectionsOnStory(story: FeedStoryModel?): Flowable<List<StorySectionModel>> =
        if (story == null) {
            Flowable.error(IllegalStateException("Attempted to observe the sections of a story, " +
                "but no story was received as parameter."))
        } else {
            val path = if (story.isGameStory()) "storySections" else "web_storySections"
            Flowable.defer(
                StorySectionsCallable(
                    databaseReference
                        .child(path)
                        .child(story.id)
                )
            )
        }

    /**
     * Keeps listening to web_stories/{storyId} and emits an Optional, built by
     * OptionalFeedStoryMapper, on every change.
     */
    override fun observeStory(storyId: String): Flowable<Optional<FeedStoryModel>> =
        if (storyId.isBlank()) {
            Flowable.error(IllegalStateException("Attempted to observe data from " +
                "the story, but no story id was received."))
        } else {
            RxFirebaseDatabase
                .observeValueEvent(
                    databaseReference
                        .child("web_stories")
                        .child(storyId)
                , OptionalFeedStoryMapper, BackpressureStrategy.BUFFER)
        }

    /**
     * Listens to the writers map that updateStoryWriters writes, then converts the buffered
     * Flowable to an Observable.
     */
    override fun observeWritersOnStory(storyId: String): Observable<HashMap<String, Boolean>> =
        if (storyId.isBlank()) {
            Observable.error(IllegalStateException("Attempted to observe writers from " +
                "the story, but no story id was received."))
        } else {
            RxFirebaseDatabase
                .observeValueEvent(
                    databaseReference
                        .child("web_stories")
                        .child(storyId)
                        .child("writers")
                , WritersMapper, BackpressureStrategy.BUFFER)
                .toObservable()
        }

    /**
     * Uses the Firebase user signed in when this method is called, not a passed id. Each call
     * overwrites users/{uid}/lastSerieStoryRead/{serieId} with storyId, so only the latest story
     * per series is kept.
     */
    override fun saveLatestReadSeriesStory(storyId: String, serieId: String): Completable =
        if (storyId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to save the latest read story " +
                "of a serie but no story id was received."))
        } else {
            if (serieId.isBlank()) {
                Completable.error(IllegalStateException("Attempted to save the latest read story " +
                    "of a serie but no serie id was received."))
            } else {
                val firebaseAuth = FirebaseAuth.getInstance()
                val firebaseCurrentUser = firebaseAuth.currentUser
                if (firebaseCurrentUser != null) {
                    RxFirebaseDatabase.setValue(
                        databaseReference
                            .child("users")
                            .child(firebaseCurrentUser.uid)
                            .child("lastSerieStoryRead")
                            .child(serieId)
                        , storyId)
                } else {
                    Completable.error(IllegalStateException("Attempted to save the latest read story of $serieId " +
                        "but no user user is currently logged into Firebase!"))
                }
            }
        }

    /**
     * The single-value counter reads share one pattern: likesCount/{storyId},
     * archiveLinesRevealed/{storyId} (which addStrikeToStory increments),
     * comments/{storyId}/commentsCount and storyDetails/{storyId}/linesCount, each turned into a
     * Long by its own mapper.
     */
    override fun getStoryLikes(storyId: String): Maybe<Long> =
        if (storyId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to obtain the likes of a story " +
                "but no story id was received."))
        } else {
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference
                    .child("likesCount")
                    .child(storyId), StoryLikesCountMapper
            )
        }

    override fun getStoryStrikes(storyId: String): Maybe<Long> =
        if (storyId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to get the strikes of a story but the " +
                "storyId parameter is blank or empty!"))
        } else {
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference
                    .child("archiveLinesRevealed")
                    .child(storyId), StoryStrikesCountMapper
            )
        }

    override fun getStoryCommentsCount(storyId: String): Maybe<Long> =
        if (storyId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to get the comments count of a story, " +
                "but no story id was received as parameter."))
        } else {
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference
                    .child("comments")
                    .child(storyId)
                    .child("commentsCount")
                , StoryCommentsCountMapper)
        }

    override fun getStoryLinesCount(storyId: String): Maybe<Long> =
        if (storyId.isBlank()) {
            Maybe.error(IllegalStateException("Attempted to get the lines count of a story, " +
                "but no story id was received as parameter."))
        } else {
            RxFirebaseDatabase.observeSingleValueEvent(
                databaseReference
                    .child("storyDetails")
                    .child(storyId)
                    .child("linesCount")
                , StoryLinesCountMapper)
        }

    /**
     * Increments storyDetails/{storyId}/viewCounts by 1, and only after that transaction succeeds
     * increments viewCounts/{seriesId} by 1 through UpdateStoryViewsTransform. If the first
     * transaction fails, the series counter is left untouched. ignoreElement drops the final
     * snapshot.
     */
    override fun updateStoryViews(storyId: String, seriesId: String): Completable =
        if (storyId.isBlank()) {
            Completable.error(IllegalStateException("Attempted to update the views count of a story, " +
                "but no story id was received as parameter."))
        } else {
            if (seriesId.isBlank()) {
                Completable.error(IllegalStateException("Attempted to update the views count of a story, " +
                    "but no series id was received as parameter."))
            } else {
                RxFirebaseDatabase.runTransaction(
                    databaseReference
                        .child("storyDetails")
                        .child(storyId)
                        .child("viewCounts"), 1L)
                    .flatMap(
                        UpdateStoryViewsTransform(
                            databaseReference
                                .child("viewCounts")
                                .child(seriesId)
                        ))
                    .ignoreElement()
            }
        }

    //endregion

    //region Methods

    // Looks the story up in web_stories, then stories, then escape_stories until a table name is found
    private fun getTableForStory(storyId: String): Maybe<String> =
        RxFirebaseDatabase
            .observeSingleValueEvent(
                databaseReference
                    .child("web_stories")
                    .child(storyId),
                WebStoriesTableMapper
            )
            .flatMap {
                // A blank name from WebStoriesTableMapper means the story was not found there, so
                // the stories table is tried next.
                if (it.isNotBlank()) {
                    Maybe.just(it)
                } else {
                    RxFirebaseDatabase
                        .observeSingleValueEvent(
                            databaseReference
                                .child("stories")
                                .child(storyId),
                            StoriesTableMapper
                        )
                }
            }
            .flatMap {
                // Applies the same fallback for escape_stories. Whatever this last step yields,
                // blank or not, goes to TableNameChecker together with the story id.
                if (it.isNotBlank()) {
                    Maybe.just(it)
                } else {
                    RxFirebaseDatabase
                        .observeSingleValueEvent(
                            databaseReference
                                .child("escape_stories")
                                .child(storyId),
                            EscapeStoriesTableMapper
                        )
                }
            }
            .flatMap(TableNameChecker(storyId))

    //endregion

    //region Companion

    companion object {

        // Child keys under users/{userId} that the progress writers use.
        private const val USER_LINES_REVEALED_PATH = "linesRevealed"
        private const val USER_STORY_PROGRESS_PATH = "storiesProgress"

    }

    //endregion

}

/**
 * Sends the changed fields to the backend API keyed by storyId and subscribes right away. The
 * caller gets neither a result nor a handle to cancel, and errors are only logged.
 */
fun StoryRepositoryImpl.updateStory(
    storyId: String,
    storyData: UpdateStoryDataModel
) {
    val data = UpdateStoryRequestApiModel(
        key = storyId,
        story = storyData
    )

    ApiClient.updateStoryDetails(data)
        .fromIoToMainThread()
        .doOnError {
            // Errors are logged only when a Timber tree is planted; otherwise they are dropped.
            if (Timber.treeCount() > 0) {
                Timber.e(
                    it,
                    "Error in StoryPresenter::updatePublishedStoryDetail"
                )
            }
        }
        .subscribe()
}
