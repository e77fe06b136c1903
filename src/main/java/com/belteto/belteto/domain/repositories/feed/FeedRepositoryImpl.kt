/*
 * Loads story lists, series data and carousel elements from a Firebase Realtime Database and
 * watches per-story counters, exposing all of them as RxJava streams. Each list method builds a
 * query on one node, reads it once as a single value event, and turns each child snapshot into a
 * model. Children that fail to deserialize are dropped, and each kept model's id is set to the
 * child's key. The observe methods attach a lasting value listener and emit the id paired with a
 * number, using a default when the value is absent. The only shared state is the injected database
 * reference; per-user paths either take a user id or read the signed-in FirebaseAuth user.
 */
package com.belteto.belteto.domain.repositories.feed

import com.bixlabs.bkotlin.AttemptResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel
import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Implements the feed repository against Firebase; every call builds its query afresh, so an
 * instance keeps no per-request state between calls.
 */
class FeedRepositoryImpl : FeedRepository, KodeinGlobalAware {

    /**
     * Resolved through the global Kodein container on first access, so a DatabaseReference binding
     * must be registered before any method here runs.
     */
    private val databaseReference by instance<DatabaseReference>()

    /**
     * Child names that the queries below order or filter by.
     */
    companion object {
        private const val ORDER_BY_CATEGORY_PROPERTY = "orderByCategory"
        private const val USER_STORY_PROGRESS_PATH = "storiesProgress"
        private const val ORDER_BY_SERIES = "series"
        private const val ORDER_PROPERTY = "order"
    }

    /**
     * Returns one page of at most 20 stories sorted by their order field. Pass the order value of
     * the last story shown to get the next page, or pass null or empty to get the first page.
     */
    override fun getUserFeed(userId: String?, lastOrder: String?): Maybe<List<FeedStoryModel>> {
        // A non-blank user id reads that user's own list under feeds; a null or blank id falls
        // back to the shared stories node.
        val query = if(userId.isNullOrBlank().not()){
            // Checking for planted trees skips building the message when no logging is set up.
            if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "Getting feed for user $userId")

            when {
                // No cursor means start from the lowest order value.
                lastOrder.isNullOrEmpty() -> {
                    databaseReference.child("feeds")
                        .child(userId!!)
                        .orderByChild(ORDER_PROPERTY)
                        .limitToFirst(20)
                }
                else -> {
                    // startAt is inclusive, so the story whose order equals lastOrder is also the
                    // first item of this page.
                    databaseReference.child("feeds")
                        .child(userId!!)
                        .orderByChild(ORDER_PROPERTY)
                        .startAt(lastOrder!!)
                        .limitToFirst(20)
                }
            }
        }else{
            if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "Getting feed for Anonymous user")
            when {
                lastOrder.isNullOrEmpty() -> {
                     databaseReference.child("stories")
                        .orderByChild(ORDER_PROPERTY)
                        .limitToFirst(20)
                }
                else -> {
                     databaseReference.child("stories")
                        .orderByChild(ORDER_PROPERTY)
                        .startAt(lastOrder!!)
                        .limitToFirst(20)
                }
            }
        }

        // The mapper runs once on the whole snapshot; children are iterated in query order, so the
        // list keeps the order-field sorting.
        return RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(query) { snap: DataSnapshot ->
            val stories = mutableListOf<FeedStoryModel>()
            if (snap.exists()) {
                // Each child is deserialized on its own, so one malformed entry drops only that
                // story instead of failing the whole page.
                snap.children.forEach { story ->
                    val storyModelAttempt = try {
                        AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                    } catch (e: Throwable) {
                        AttemptResult<FeedStoryModel>(null, e)
                    }
                    // Only successful results are kept, and the id comes from the database key
                    // rather than from any stored field.
                    if (storyModelAttempt.error == null) {
                        stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                            feedStoryModel.id = story.key.toString()
                        })
                    }
                }
            }
            // An empty list is returned when nothing matched; observeOn after the mapper hands the
            // result and all downstream work to the io scheduler.
            stories
        }.observeOn(Schedulers.io())
    }

    /**
     * Reads every child of escape_stories sorted by order, with no page limit or cursor.
     */
    override fun getEscapeSeries(): Maybe<List<FeedStoryModel>> = RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(
        databaseReference.child("escape_stories")
            .orderByChild(ORDER_PROPERTY)
    ) { snap: DataSnapshot ->
        val stories = mutableListOf<FeedStoryModel>()
        if (snap.exists()) {
            snap.children.forEach { story ->
                val storyModelAttempt = try {
                    AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                } catch (e: Throwable) {
                    AttemptResult<FeedStoryModel>(null, e)
                }
                if (storyModelAttempt.error == null) {
                    stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                        feedStoryModel.id = story.key.toString()
                    })
                }
            }
        }
        stories
    }.observeOn(Schedulers.io())

    /**
     * Matches web_stories entries whose series child equals harvest_series; Firebase sorts
     * children with equal values by key.
     */
    override fun getHarvestSeries(): Maybe<List<FeedStoryModel>> = RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(
        databaseReference.child("web_stories")
            .orderByChild(ORDER_BY_SERIES).equalTo("harvest_series")
    ) { snap: DataSnapshot ->
        val stories = mutableListOf<FeedStoryModel>()
        if (snap.exists()) {
            snap.children.forEach { story ->
                val storyModelAttempt = try {
                    AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                } catch (e: Throwable) {
                    AttemptResult<FeedStoryModel>(null, e)
                }
                if (storyModelAttempt.error == null) {
                    stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                        feedStoryModel.id = story.key.toString()
                    })
                }
            }
        }
        stories
    }.observeOn(Schedulers.io())

    /**
     * Same query as the harvest series but for psycho_series; the parsing block is copied in each
     * list method, so a change to id or error handling must be repeated in every copy.
     */
    override fun getPsychoSeries(): Maybe<List<FeedStoryModel>> = RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(
        databaseReference.child("web_stories")
            .orderByChild(ORDER_BY_SERIES)
            .equalTo("psycho_series")
    ) { snap: DataSnapshot ->
        val stories = mutableListOf<FeedStoryModel>()
        if (snap.exists()) {
            snap.children.forEach { story ->
                val storyModelAttempt = try {
                    AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                } catch (e: Throwable) {
                    AttemptResult<FeedStoryModel>(null, e)
                }
                if (storyModelAttempt.error == null) {
                    stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                        feedStoryModel.id = story.key.toString()
                    })
                }
            }
        }
        stories
    }.observeOn(Schedulers.io())

    /**
     * Selects stories whose orderByCategory string falls in one category's range, compared as
     * strings. For categoryId 3 the bounds are "3_0_0" and "3_2_9223372036854775807", so "3_1_500"
     * is inside, while "30_0_0" is outside because '0' sorts before '_'. No page limit applies.
     */
    override fun filterByCategory(categoryId: Int): Maybe<List<FeedStoryModel>> =
        RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(
            databaseReference.child("stories")
                .orderByChild(ORDER_BY_CATEGORY_PROPERTY)
                .startAt("${categoryId}_0_0")
                .endAt("${categoryId}_2_${Long.MAX_VALUE}")
        ) { snap: DataSnapshot ->
            val stories = mutableListOf<FeedStoryModel>()
            if (snap.exists()) {
                snap.children.forEach { story ->
                    val storyModelAttempt = try {
                        AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                    } catch (e: Throwable) {
                        AttemptResult<FeedStoryModel>(null, e)
                    }
                    if (storyModelAttempt.error == null) {
                        stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                            feedStoryModel.id = story.key.toString()
                        })
                    }
                }
            }
            stories
        }.observeOn(Schedulers.io())

    /**
     * Pages through contest_stories 20 at a time, using the same inclusive cursor rule as the user
     * feed.
     */
    override fun getContestWinners(lastOrder: String?): Maybe<List<FeedStoryModel>> {
        val ref = when {
            lastOrder.isNullOrEmpty() -> {
                databaseReference.child("contest_stories")
                    .orderByChild(ORDER_PROPERTY)
                    .limitToFirst(20)
            }
            else -> {
                databaseReference.child("contest_stories")
                    .orderByChild(ORDER_PROPERTY)
                    .startAt(lastOrder!!)
                    .limitToFirst(20)
            }
        }

        return RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(ref) { snap: DataSnapshot ->
            val stories = mutableListOf<FeedStoryModel>()
            if (snap.exists()) {
                snap.children.forEach { story ->
                    val storyModelAttempt = try {
                        AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                    } catch (e: Throwable) {
                        AttemptResult<FeedStoryModel>(null, e)
                    }
                    if (storyModelAttempt.error == null) {
                        stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                            feedStoryModel.id = story.key.toString()
                        })
                    }
                }
            }
            stories
        }.observeOn(Schedulers.io())
    }

    /**
     * Pages through user_stories 20 at a time, using the same cursor rule.
     */
    override fun getRecentStories(lastOrder: String?): Maybe<List<FeedStoryModel>> {
        val ref = when {
            lastOrder.isNullOrEmpty() -> {
                databaseReference.child("user_stories")
                    .orderByChild(ORDER_PROPERTY)
                    .limitToFirst(20)
            }
            else -> {
                databaseReference.child("user_stories")
                    .orderByChild(ORDER_PROPERTY)
                    .startAt(lastOrder!!)
                    .limitToFirst(20)
            }
        }

        return RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(ref) { snap: DataSnapshot ->
            val stories = mutableListOf<FeedStoryModel>()
            if (snap.exists()) {
                snap.children.forEach { story ->
                    val storyModelAttempt = try {
                        AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                    } catch (e: Throwable) {
                        AttemptResult<FeedStoryModel>(null, e)
                    }
                    if (storyModelAttempt.error == null) {
                        stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                            feedStoryModel.id = story.key.toString()
                        })
                    }
                }
            }
            stories
        }.observeOn(Schedulers.io())
    }

    /**
     * Emits the story id with its like count each time the count changes; a missing or non-Long
     * value is reported as 0.
     */
    override fun observeLikesOnStory(storyId: String): Flowable<Pair<String, Long>> {
        // A blank id can't be observed, so the caller gets an error Flowable instead
        if (storyId.isBlank()) return Flowable.error(IllegalStateException("Attempted to observe the likes of a story but the storyId parameter is blank or empty!"))

        // LATEST keeps only the newest count when the subscriber falls behind, so intermediate
        // counts can be skipped.
        return RxFirebaseDatabase.observeValueEvent<Pair<String, Long>>(
            databaseReference.child("likesCount")
                .child(storyId),
            { snap: DataSnapshot -> storyId to ((snap.value as? Long) ?: 0L) },
            BackpressureStrategy.LATEST
        )
    }

    /**
     * Same as the story likes, but read from items_info/likesCount.
     */
    override fun observeLikesOnCarouselElement(elementId: String): Flowable<Pair<String, Long>> {
        // A blank id can't be observed, so the caller gets an error Flowable instead
        if (elementId.isBlank()) return Flowable.error(IllegalStateException("Attempted to observe the likes of a carousel element but the elementId parameter is blank or empty!"))

        return RxFirebaseDatabase.observeValueEvent<Pair<String, Long>>(
            databaseReference.child("items_info")
                .child("likesCount")
                .child(elementId),
            { snap: DataSnapshot -> elementId to ((snap.value as? Long) ?: 0L) },
            BackpressureStrategy.LATEST
        )
    }

    /**
     * Emits the count under archiveLinesRevealed for the story, or -1 when the value is absent or
     * not a Long, so a missing node can be told apart from zero.
     */
    override fun observeStrkiesOnStory(storyId: String): Flowable<Pair<String, Long>> {
        // A blank id can't be observed, so the caller gets an error Flowable instead
        if (storyId.isBlank()) return Flowable.error(IllegalStateException("Attempted to observe the strikes of a story but the storyId parameter is blank or empty!"))

        val getStrikesRef = databaseReference.child("archiveLinesRevealed")
            .child(storyId)

        // defer attaches the listener only at subscription time, and attaches a new one for each
        // subscriber.
        return Flowable.defer<Pair<String, Long>> {
            RxFirebaseDatabase.observeValueEvent<Pair<String, Long>>(
                getStrikesRef,
                { snap: DataSnapshot -> storyId to ((snap.value as? Long) ?: -1L) },
                BackpressureStrategy.LATEST
            )
        }
    }

    /**
     * Same shape as the strikes stream, reading storyDetails/<id>/viewCounts and using -1 for an
     * absent value.
     */
    override fun observeViewsOnStory(storyId: String): Flowable<Pair<String, Long>> {
        // A blank id can't be observed, so the caller gets an error Flowable instead
        if (storyId.isBlank()) return Flowable.error(IllegalStateException("Attempted to observe the views of a story but the storyId parameter is blank or empty!"))

        val getViewsRef = databaseReference.child("storyDetails")
            .child(storyId)
            .child("viewCounts")

        return Flowable.defer<Pair<String, Long>> {
            RxFirebaseDatabase.observeValueEvent<Pair<String, Long>>(
                getViewsRef,
                { snap: DataSnapshot -> storyId to ((snap.value as? Long) ?: -1L) },
                BackpressureStrategy.LATEST
            )
        }
    }

    /**
     * Emits an estimated read time in minutes, derived from storyDetails/<id>/linesCount.
     */
    override fun observeReadTimeOnStory(storyId: String): Flowable<Pair<String, Long>> {
        // A blank id can't be observed, so the caller gets an error Flowable instead
        if (storyId.isBlank()) return Flowable.error(IllegalStateException("Attempted to observe the read time of a story but the storyId parameter is blank or empty!"))

        val getLineCountRef = databaseReference.child("storyDetails")
            .child(storyId)
            .child("linesCount")

        // For example, 100 lines give 100 * 3 / 60 = 5 minutes. 10 lines give 30 / 60 = 0 by
        // integer division, which is then raised to 1. A line count stored as a non-Long value
        // also yields 1.
        return Flowable.defer<Pair<String, Long>> {
            RxFirebaseDatabase.observeValueEvent<Pair<String, Long>>(
                getLineCountRef,
                { _snap: DataSnapshot ->
                    // Minutes at three seconds per line, never below one; -1 when there is no line count
                    storyId to if (_snap.exists()) {
                        (_snap.value as? Long)?.let { Math.max(1L, it * 3 / 60) } ?: 1L
                    }else {
                        -1L
                    }
                },
                BackpressureStrategy.LATEST
            )
        }
    }

    override fun observeViewTimeOnStory(storyId: String): Flowable<Pair<String, Long>> {
        TODO("not implemented")
    }

    /**
     * Emits the progress stored for one story under the user's storiesProgress node, as a Double.
     */
    override fun observeUserStoryProgress(
        userId: String,
        storyId: String
    ): Flowable<Pair<String, Double>> {
        // Both ids are required. The error is delivered through Flowable.create when subscribed,
        // with ERROR backpressure because nothing but the error is ever emitted.
        if(userId.isBlank() || storyId.isBlank()) return Flowable.create<Pair<String, Double>>({
            it.onError(IllegalStateException("Attempted to observe the progress of a story but no user id or story id was received. UserId -> $userId | StoryId -> $storyId"))
        }, BackpressureStrategy.ERROR)

        val storyProgressReference = databaseReference.child("users")
            .child(userId)
            .child(USER_STORY_PROGRESS_PATH)
            .child(storyId)

        return Flowable.defer<Pair<String, Double>> {
            // This snapshot's key is the story id. Any Number is widened to Double, so stored
            // integers and decimals both work, and any other value becomes 0.0.
            RxFirebaseDatabase.observeValueEvent<Pair<String, Double>>(storyProgressReference) { snap: DataSnapshot ->
                snap.key.toString() to ((snap.value as? Number)?.toDouble() ?: 0.0)
            }
        }
    }

    /**
     * Reads all carousel children sorted by order. Unlike the story lists, there is no exists
     * check and no observeOn, so results stay on the thread Firebase calls back on.
     */
    override fun getFeedCarousel(): Maybe<List<FeedCarouselModel>> {
        return RxFirebaseDatabase.observeSingleValueEvent<List<FeedCarouselModel>>(
            databaseReference.child("carousel")
                .orderByChild(ORDER_PROPERTY)
        ) { snap: DataSnapshot ->
            val carousel = mutableListOf<FeedCarouselModel>()
            // Malformed carousel entries are skipped, and each kept element takes its id from the
            // child key.
            snap.children.forEach { serie ->
                val carouselElementModelAttempt = try {
                    AttemptResult<FeedCarouselModel>(serie.getValue(FeedCarouselModel::class.java), null)
                } catch (e: Throwable) {
                    AttemptResult<FeedCarouselModel>(null, e)
                }
                if (carouselElementModelAttempt.error == null) {
                    carousel.add(carouselElementModelAttempt.value!!.also { feedCarouselModel ->
                        feedCarouselModel.id = serie.key.toString()
                    })
                }
            }
            carousel
        }
    }

    /**
     * Returns every web_stories entry whose series child equals the given id, with no page limit
     * and no observeOn.
     */
    override fun getSeriesFeed(serieId: String): Maybe<List<FeedStoryModel>> {
        // A blank id fails at once with Maybe.error instead of running a query that could match
        // nothing.
        if(serieId.isBlank()){
            return Maybe.error(IllegalStateException("Attempted to obtain a series feed but the serieId parameter is blank or empty!"))
        }

        return RxFirebaseDatabase.observeSingleValueEvent<List<FeedStoryModel>>(
            databaseReference.child("web_stories")
                .orderByChild(ORDER_BY_SERIES)
                .equalTo(serieId)
        ) { snap: DataSnapshot ->
            val stories = mutableListOf<FeedStoryModel>()
            if (snap.exists()) {
                snap.children.forEach { story ->
                    val storyModelAttempt = try {
                        AttemptResult<FeedStoryModel>(story.getValue(FeedStoryModel::class.java), null)
                    } catch (e: Throwable) {
                        AttemptResult<FeedStoryModel>(null, e)
                    }
                    if (storyModelAttempt.error == null) {
                        stories.add(storyModelAttempt.value!!.also { feedStoryModel ->
                            feedStoryModel.id = story.key.toString()
                        })
                    }
                }
            }
            stories
        }
    }

    /**
     * Loads one series node and sets the model's id to the node key, which equals serieId.
     */
    override fun getSeriesInfo(serieId: String): Maybe<SeriesModel> {
        if(serieId.isBlank()){
            return Maybe.error(IllegalStateException("Attempted to obtain a series information but the serieId parameter is blank or empty!"))
        }

        return RxFirebaseDatabase.observeSingleValueEvent<SeriesModel>(
            databaseReference.child("series")
                .child(serieId)
        ) { snap: DataSnapshot ->
            val seriesModelAttempt = try {
                AttemptResult<SeriesModel>(snap.getValue(SeriesModel::class.java), null)
            } catch (e: Throwable) {
                AttemptResult<SeriesModel>(null, e)
            }
            // If deserialization throws, an empty SeriesModel is emitted instead of an error, so
            // callers get default field values rather than a failure.
            if (seriesModelAttempt.error == null) {
                seriesModelAttempt.value!!.also { serieModel ->
                    serieModel.id = snap.key.toString()
                }
            } else {
                SeriesModel()
            }
        }
    }

    /**
     * Reads which story of a series the signed-in user last read, stored under
     * users/<uid>/lastSerieStoryRead/<serieId>.
     */
    override fun getLatestReadSeriesStory(serieId: String): Maybe<String> {
        if(serieId.isBlank()){
            return Maybe.error(IllegalStateException("Attempted to obtain the latest read story of a series but the serieId parameter is blank or empty!"))
        }

        // The user is taken from FirebaseAuth when this method is called, not when the Maybe is
        // subscribed.
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser
        if(currentUser != null) {
            val userId = currentUser.uid

            return RxFirebaseDatabase.observeSingleValueEvent<String>(
                databaseReference.child("users")
                    .child(userId)
                    .child("lastSerieStoryRead")
                    .child(serieId)
            ) {
                // A missing entry and a non-string value both map to an empty string, so callers
                // cannot tell these cases apart.
                if(it.exists()){
                    it.value as? String ?: ""
                }else{
                    ""
                }
            }
        }else{
            // Having no signed-in user is reported as an error rather than as an empty result.
            return Maybe.error(IllegalStateException("Attempted to obtain the latest read story of $serieId but no user user is currently logged into Firebase!"))
        }
    }

    /**
     * Live version of the lookup above: emits again whenever the stored story id changes, with the
     * same empty-string fallback.
     */
    override fun observeLatestReadSeriesStory(serieId: String): Flowable<String> {
        if(serieId.isBlank()){
            return Flowable.error(IllegalStateException("Attempted to observe the latest read story of a series but the serieId parameter is blank or empty!"))
        }

        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser
        // The uid is captured now, so if another user signs in later, this stream still watches
        // the first user's entry.
        if(currentUser != null) {
            val userId = currentUser.uid

            return RxFirebaseDatabase.observeValueEvent<String>(
                databaseReference.child("users")
                    .child(userId)
                    .child("lastSerieStoryRead")
                    .child(serieId)
            ) {
                if(it.exists()){
                    it.value as? String ?: ""
                }else{
                    ""
                }
            }
        }else{
            // The same no-user error, delivered as a Flowable.
            return Flowable.error(IllegalStateException("Attempted to observe the latest read story of $serieId but no user user is currently logged into Firebase!"))
        }
    }
}
