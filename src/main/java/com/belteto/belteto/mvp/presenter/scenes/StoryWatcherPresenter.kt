/*
 * Drives a screen that shows one video story. It loads the story, plus its series info when it has
 * one, and handles buying, liking, comment counts, feed placement and ad timing, reporting each
 * result back through the view contract. For playback it configures the view's VideoView and
 * registers prepare, state, completion and error listeners. Those listeners start, pause, resume
 * and stop two shared timers: a view-count countdown and an optional mid-roll ad timer. Every Rx
 * subscription goes through addDisposableToComposition, and detachView disposes them all. Some
 * subscriptions carry a tag so that disposeSingleSubscription can end just that one, and an
 * AtomicBoolean keeps that stream from being subscribed twice.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.net.Uri
import cn.jzvd.JZUtils
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.crashlytics.android.Crashlytics
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.github.ajalt.timberkt.Timber
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.enums.SeriesType
import com.belteto.belteto.common.extensions.isDebugBuild
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.Hourglass
import com.belteto.belteto.common.utils.Rx2Timer
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.seriesType
import com.belteto.belteto.domain.models.feed.getLikesCount
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalUsageTimer
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesInfoInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesOrderInteractor
import com.belteto.belteto.mvp.model.interactors.series.HasUserSeenVideoInteractor
import com.belteto.belteto.mvp.model.interactors.series.SaveLatestReadSeriesStoryInteractor
import com.belteto.belteto.mvp.model.interactors.series.SaveUserSeenVideoInteractor
import com.belteto.belteto.mvp.model.interactors.story.CopyStoryToReadingInteractor
import com.belteto.belteto.mvp.model.interactors.story.MoveStoryToReadedInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateLastReadTimeOfStoryInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.mvp.view.scenes.StoryWatcherContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.buyStory
import com.belteto.belteto.remote.likeStory
import com.belteto.belteto.remote.unlikeStory
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.kodein.di.generic.instance
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

class StoryWatcherPresenter(private val view: StoryWatcherContract.View) :
    BaseMvpRxPresenter<StoryWatcherContract.View>(), StoryWatcherContract.Presenter {

    companion object {
        /**
         * Length of watched time after which the view is asked to count a view: 5000 ms in debug
         * builds, 10000 ms otherwise.
         */
        private val VIEW_COUNTER_TIME =
                if (isDebugBuild()) TimeUnit.SECONDS.toMillis(5) else TimeUnit.SECONDS.toMillis(10)

        private const val VOTES_OBSERVER_TAG = "votesObserver"
        /**
         * Tag for the comments-count subscription, so stopObservingCommentsCount can dispose only
         * that stream.
         */
        private const val COMMENTS_COUNT_OBSERVER_TAG = "basicInformationObserver"
        /**
         * Tag for the per-second ads ticker started by startVideoAdsTimer.
         */
        private const val ADS_TIMER_OBSERVER_TAG = "adsTimerObserver"

    }

    /**
     * Progress fraction read from the current user's storiesProgress on the last
     * getUserVideoInformation call, or 0.0 when no entry exists.
     */
    private var initialStoryProgress: Double = 0.0
    /**
     * Player duration captured in the prepared listener; clearPersistedVideoPosition passes it as
     * both duration and position to mark the story fully played.
     */
    var videoTotalDuration: Int = 0
    /**
     * Built once by createMidRollAdsTimerIfNeeded and stays null for stories whose adsTiming is
     * zero or less, so every use goes through a safe call.
     */
    private var midRollAdTimer: Rx2Timer? = null
    private var midRollAdCountDown: Hourglass? = null

    /**
     * Interactors are resolved from the Kodein container on first access through instance()
     * delegates.
     */
    private val getCompleteStoryInteractor: GetCompleteStoryInteractor by instance()
    private val getSeriesInfoInteractor: GetSeriesInfoInteractor by instance()
    private val getCurrentUserInteractor: GetCurrentUserInteractor by instance()

    private val copyStoryToReadingInteractor: CopyStoryToReadingInteractor by instance()
    private val moveStoryToReadInteractor: MoveStoryToReadedInteractor by instance()
    private val updateLastReadTimeOfStoryInteractor: UpdateLastReadTimeOfStoryInteractor by instance()

    private val hasUserSeenVideoInteractor: HasUserSeenVideoInteractor by instance()
    private val saveUserSeenVideoInteractor: SaveUserSeenVideoInteractor by instance()

    internal val getSeriesOrderInteractor: GetSeriesOrderInteractor by instance()
    private val observeCommentsCountInteractor: ObserveCommentsCountInteractor by instance()
    private val saveLatestReadSeriesStoryInteractor: SaveLatestReadSeriesStoryInteractor by instance()

    /**
     * Set by startObservingCommentsCount and cleared by stopObservingCommentsCount, so a second
     * start call before a stop does not subscribe again.
     */
    private val isObservingCommentsCount = AtomicBoolean(false)
    /**
     * Set when the ads ticker starts and cleared either by stopVideoAdsTimer or by the ticker's
     * doFinally, so at most one ticker runs at a time.
     */
    private val isTimerForAdsRunning = AtomicBoolean(false)

    private var hasUpdatedViewsCount = AtomicBoolean(false)

    /**
     * Milliseconds from the end within which persistNonCastedVideoProgress skips saving. For
     * example, duration 60000 and position 59850 leave 150, so nothing is saved.
     */
    val ALLOWED_VIEDEO_POS_DEVIATION = 200

    /**
     * Lazy, so the view is asked once and that result, null included, is reused for the
     * presenter's lifetime.
     */
    val videoPlayer: VideoView? by lazy {
        view.getVideoView()
    }

    override fun getStory(storyId: String) {

        // Filled in as soon as the story arrives, so the error handler can tell a failed series
        // lookup (story known) from a failed story fetch (null).
        var mStory: FeedStoryModel? = null

        val interactorParams = InteractorParams.create().apply {
            putString("story.id", storyId)
            putString("user.id", globalCurrentUser?.uid)
            putBoolean("obtain.partial.story..data", true)
        }

        val storyObserver = getCompleteStoryInteractor.build(interactorParams)
        // The onErrorResumeNext step only logs and re-emits the same error, so it reaches the
        // doOnError further down unchanged.
        val completeStoryObserver = storyObserver.fromIoToMainThread()
            .onErrorResumeNext(Function<Throwable, Maybe<FeedStoryModel>> { error ->
                Timber.e(error) { "Error getting story $storyId" }
                Maybe.error(error)
            }).flatMap { story ->

                mStory = story
                //fetching series info
                val seriesInfoObserver: Maybe<FeedStoryModel>


                if (story.isSeries()) {
                    Timber.d{"Story $storyId is part of ${story.series} series. Getting series info..."}
                    val interactorParams = InteractorParams.create().apply {
                        putString("series.id", story.series)
                    }

                    // Series info has 5 seconds to arrive; on success it is attached to the same
                    // story object, which is then passed on.
                    seriesInfoObserver = getSeriesInfoInteractor
                        .build(interactorParams)
                        .timeout(5000, TimeUnit.MILLISECONDS)
                        .fromIoToMainThread()
                        .map { seriesInfo ->
                            story.seriesInfo = seriesInfo
                            story
                        }
                } else {
                    Timber.d{"Story $storyId is not part of a series. Getting series info..."}
                    // Non-series stories pass through unchanged, so one subscriber handles both
                    // cases.
                    seriesInfoObserver = Maybe.just(story)
                }

                seriesInfoObserver
            }

        addDisposableToComposition(completeStoryObserver
            .doOnError { error ->
                Timber.e(error) { "Error in StoryWatcherPresenter::getStory" }
                Timber.d{"getStory error"}
                // If the series lookup fails or times out, the view still gets the story as first
                // fetched, only without seriesInfo. If the story itself was not found, the view is
                // told so.
                mStory?.let { view.onStoryReady(it) } ?: view.onStoryNotFound()
            }
            .subscribe { story ->
                Timber.d{"story ready"}
                view.onStoryReady(story)
            })
    }

    /**
     * Does the series half of getStory for a story already in hand. The view always gets
     * onStoryReady: with seriesInfo after a successful lookup, without it after an error or the
     * 5-second timeout, and at once for non-series stories.
     */
    override fun getSeriesInfo(story: FeedStoryModel) {

        //fetching series info
        if (story.isSeries()) {
            Timber.d{"Story ${story.id} is part of ${story.series} series. Getting series info..."}
            val interactorParams = InteractorParams.create().apply {
                putString("series.id", story.series)
            }

            val seriesInfoObserver = getSeriesInfoInteractor
                .build(interactorParams)
                .timeout(5000, TimeUnit.MILLISECONDS)
                .map { seriesInfo: SeriesModel ->
                    seriesInfo
                }
                .fromIoToMainThread()

            addDisposableToComposition(seriesInfoObserver
                .doOnError { error ->
                    Timber.e(error) { "Error in StoryWatcherPresenter::getSeriesInfo" }
                    Timber.d{"getSeriesInfoInteractor error"}
                    view.onStoryReady(story)
                }
                .subscribe { seriesInfo ->
                    story.seriesInfo = seriesInfo
                    view.onStoryReady(story)
                })
        } else {
            view.onStoryReady(story)
        }
    }

    /**
     * A successful purchase calls onStoryBought. Only a 401 whose parsed body has the exact code
     * "NOT ENOUGH POINTS" reports the actual and needed points; any other 401 or other error is
     * shown as story not found.
     */
    override fun buyStory(storyId: String) {

        addDisposableToComposition(ApiClient.buyStory(storyId)
            .fromIoToMainThread()
            .doOnError { error ->
                if (error is HttpException
                    && error.code() == 401
                ) {
                    val errorResponse = ApiErrorResponseParser.parseNotEnoughBlazeException(error)
                    if (errorResponse != null
                        && errorResponse.code == "NOT ENOUGH POINTS"
                    ) {
                        view.onBlazeNeededToBuyStory(
                            storyId,
                            errorResponse.actualPoints,
                            errorResponse.neededPoints
                        )
                    } else {
                        view.onStoryNotFound()
                    }
                } else {
                    Timber.e(error) { "Error in StoryWatcherPresenter::buyStory" }
                    view.onStoryNotFound()
                }
            }
            .subscribe {
                view.onStoryBought()
            })
    }

    /**
     * This method returns the current progress of a specified video.
     * Default value is 0.
     *
     * @param story The target video.
     */
    override fun getUserVideoInformation(story: FeedStoryModel) {
        // The fraction comes from the current user's storiesProgress keyed by story id; with no
        // user, map or entry it is 0.0.
        val progress: Double = globalCurrentUser?.storiesProgress?.get(story.id) ?: 0.0
        initialStoryProgress = progress

        // Wraps the already-known progress in a Maybe so it can start the next-episode chain.
        val progressObserver = Maybe.create<Double> { emitter ->
            emitter.onSuccess(progress)
            emitter.onComplete()
        }

        when {
            // Only escape-series stories look up whether the user saw this video and what the next
            // episode is; every other story reports its progress with false and null at once.
            story.seriesType == SeriesType.ESCAPE_SERIES -> {
                Timber.d{"isSeries"}
                // The 5-second timeout covers the whole next-episode chain. On a timeout the view
                // gets the same fallback as a non-series story.
                val nextEpisodeObserver =
                    getNextEpisodeStream(progressObserver, story).timeout(5000, TimeUnit.MILLISECONDS)
                addDisposableToComposition(nextEpisodeObserver
                    .fromIoToMainThread()
                    .doOnError { error ->
                        Timber.e(error) { "Error in StoryWatcherPresenter::getUserVideoInformation" }
                        if (error is TimeoutException) {
                            view.onVideoUserInformationObtained(story, progress, false, null)
                        } else {
                            throw error
                        }
                    }
                    .subscribe { (videoProgress, hasWatchedNextVideo, nextEpisodeInfo) ->
                        view.onVideoUserInformationObtained(story, videoProgress, hasWatchedNextVideo, nextEpisodeInfo)
                    })
            }
            else -> {
                view.onVideoUserInformationObtained(story, progress, false, null)
            }
        }
    }

    override fun startObservingCommentsCount(story: FeedStoryModel) {
        // compareAndSet lets only the first caller subscribe; later calls do nothing until
        // stopObservingCommentsCount resets the flag.
        if (isObservingCommentsCount.compareAndSet(false, true)) {
            val interactorParams = InteractorParams.create().apply {
                putString("story.id", story.id)
            }

            val observer = observeCommentsCountInteractor.build(interactorParams)
                .doOnSubscribe { Timber.d { "Started observing comments count of story ${story.id}" } }
                .doOnCancel { Timber.d { "Stopped observing comments count of story ${story.id}" } }
                .doOnError { Timber.e(it) { "Error in StoryWatcherPresenter::startObservingCommentsCount" } }

            addDisposableToComposition(observer.fromIoToMainThread().subscribe {
                // Only the second component of each emitted pair is passed on, as the comments
                // count.
                val (_, votes) = it
                view.onCommentsCountUpdateNeeded(votes)
            }, COMMENTS_COUNT_OBSERVER_TAG)
        }
    }

    override fun stopObservingCommentsCount() {
        // The flag is cleared before disposing, so a later start can subscribe afresh.
        isObservingCommentsCount.set(false)
        disposeSingleSubscription(COMMENTS_COUNT_OBSERVER_TAG)
    }

    override fun saveVideoProgress(
        story: FeedStoryModel,
        duration: Int,
        progress: Int
    ) {
        Timber.d{"No OP"}
    }

    override fun saveUserWatchedVideo(story: FeedStoryModel) {
        Timber.d{"No OP"}
    }

    override fun rearrangeUserFeed(story: FeedStoryModel, duration: Int, progress: Int) {
        // percentPlayed is rounded by percentRounder, and negative progress becomes 0.0. With
        // duration 0 and progress 0 the division gives NaN, which matches neither branch below.
        val percentPlayed = calculatePercentPlayed(duration, progress, false)
        if (globalCurrentUser != null) {
            val readingProgress: Double? = globalCurrentUser?.storiesProgress?.get(story.id)
            // A story counts as in reading only when its stored progress lies strictly between 0
            // and 1.
            val isStoryInUserReading = globalCurrentUser != null
                    && globalCurrentUser?.storiesProgress != null
                    && readingProgress != null
                    && readingProgress > 0
                    && readingProgress < 1

            // Acts when playback has not begun and the story is not already in reading, or when it
            // is fully played (0.98 or more rounds to 1.0). For example, 0 of 60000 ms copies the
            // story to reading, and 59500 of 60000 moves it to read.
            if (percentPlayed == 0.0 && !isStoryInUserReading
                || percentPlayed == 1.0) {
                val interactorParams = InteractorParams.create().apply {
                    putString("story.id", story.id)
                    putString("user.id", globalCurrentUser?.uid)
                }

                // The choice uses the raw position, not the percentage: any position of 1 ms or
                // more moves the story to read, and 0 copies it to reading.
                val operationObserver =
                    if (progress < 1) {
                        Timber.d{"Copying story ${story.id} to reading table of user ${globalCurrentUser?.uid}"}
                        copyStoryToReadingInteractor.build(interactorParams)
                    } else {
                        Timber.d{"Moving away story ${story.id} to read table of user ${globalCurrentUser?.uid}"}
                        moveStoryToReadInteractor.build(interactorParams)
                    }

                addDisposableToComposition(operationObserver
                    .fromIoToMainThread()
                    .doOnError { Timber.e(it) { "Error in StoryWatcherPresenter::rearrangeUserFeed" } }
                    .subscribe())
            }
        }

    }

    /**
     * Fire-and-forget update keyed by story id and current user id; errors are only logged.
     */
    override fun updateLastReadTimeOfStory(story: FeedStoryModel) {
        val interactorParams = InteractorParams.create().apply {
            putString("story.id", story.id)
            putString("user.id", globalCurrentUser?.uid)
        }
        val observable = updateLastReadTimeOfStoryInteractor.build(interactorParams)
            .doOnSubscribe { Timber.d { "Updating last read time of story ${story.id}" } }
            .doOnError { ex -> Timber.e(ex) { ex.localizedMessage } }
        addDisposableToComposition(observable.fromIoToMainThread().subscribe())
    }

    override fun startVideoAdsTimer(story: FeedStoryModel) {
        if (isTimerForAdsRunning.compareAndSet(false, true)) {
            // interval fires its first tick at 0 immediately, and skipWhile drops it, so
            // checkIfAdNeedsDisplay receives 1, 2, 3 … about one per second on the main thread.
            val observable = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
                .skipWhile { tick -> tick == 0L }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { Timber.d { "Started ads timer for video story ${story.id}" } }
                .doOnDispose {
                    // Removes the tagged entry when the ticker is disposed from elsewhere, such as
                    // by detachView.
                    disposeSingleSubscription(ADS_TIMER_OBSERVER_TAG, false)
                    Timber.d{"Stopped ads timer for video story ${story.id}"}
                }
                .doFinally {
                    // doFinally resets the flag however the ticker ends, so a new start can
                    // succeed.
                    isTimerForAdsRunning.set(false)
                }
                .subscribe {
                    view.checkIfAdNeedsDisplay(story, it)
                }

            addDisposableToComposition(observable, ADS_TIMER_OBSERVER_TAG)
        }
    }

    override fun stopVideoAdsTimer() {
        // Clears the flag before disposing the tagged ticker.
        isTimerForAdsRunning.set(false)
        disposeSingleSubscription(ADS_TIMER_OBSERVER_TAG, false)
    }

    /* PRIVATE METHODS */

    private fun getNextEpisodeStream(
        stream: Maybe<Double>,
        story: FeedStoryModel
    ): Single<Triple<Double, Boolean, NextEpisodeModel?>> {
        // The same params (story object, series id, user id) go to every step. The progress is
        // paired with whether the user has seen the video, that pair goes through
        // NextEpisodeOrderLookup (which also receives this presenter) and then
        // NextEpisodeStoryLookup, which turns it into the single result triple.
        val interactorParams = InteractorParams.create().apply {
            putObject("story.object", story)
            putString("series.id", story.series)
            putString("user.id", globalCurrentUser?.uid)
        }
        return stream.flatMap { progress ->
            hasUserSeenVideoInteractor
                .build(interactorParams)
                .fromIoToMainThread()
                .map { hasSeenVideo -> Pair(progress, hasSeenVideo) }
        }
            .flatMap(NextEpisodeOrderLookup(this, interactorParams, story))
            .flatMapSingle(NextEpisodeStoryLookup)
    }

    private fun updateGlobalUserReadingProgress(
        storyId: String,
        videoDuration: Int,
        videoProgress: Int
    ) {
        val progress = percentRounder(videoProgress.toDouble() / videoDuration)
        globalCurrentUser?.let {
            it.storiesProgress?.put(storyId, progress)
        }
    }


    /**
     * Returns position over duration, snapped to 1.0 at 0.98 or more. For example, 3000 of 6000
     * gives 0.5 and 5900 of 6000 gives about 0.983, which becomes 1.0. A position of -1 or less
     * gives -1.0 when allowNegatives is true and 0.0 otherwise.
     */
    override fun calculatePercentPlayed(
        videoDuration: Int,
        videoProgress: Int,
        allowNegatives: Boolean
    ): Double {
        return if (videoProgress > -1) {
            percentRounder(videoProgress.toDouble() / videoDuration)
        } else {
            if (allowNegatives) -1.0 else 0.0
        }
    }

    /**
     * Resets the player and loads the story URL. With a known duration it seeks to duration times
     * positionPercent: 120000 and 0.25 give 30000. A percent that rounds to 1.0 restarts from 0.
     * With duration 0 or less no seek happens; the prepared listener then reads the real duration
     * and calls playVideo again, which resets, seeks and only then starts. Listeners are
     * registered again on each call.
     */
    override fun playVideo(story: FeedStoryModel, positionPercent: Double, duration: Long) {
        videoPlayer?.reset()
        videoPlayer?.setVideoURI(Uri.parse(story.vimeoVideoURL))
        if (duration > 0) {
            // Stories watched to 98% or more start over instead of seeking to their end.
            if (!(percentRounder(positionPercent) >= 1.0)) {
                videoPlayer?.seekTo((duration * positionPercent).toLong())
            } else {
                videoPlayer?.seekTo(0)
            }
        }

        // Creates the mid-roll timer at most once per presenter; later calls return early.
        createMidRollAdsTimerIfNeeded(story)

        videoPlayer?.setOnPreparedListener {
            // The real duration is needed both for the second playVideo pass and for
            // clearPersistedVideoPosition.
            videoTotalDuration =
                videoPlayer?.duration?.toInt() ?: throw NullPointerException()
            if (duration <= 0) {
                playVideo(story, positionPercent, videoTotalDuration.toLong())
            } else {
                videoPlayer?.start()

                saveLatestSeriesReadStory(story)
                view.videoPrepared()
            }
            // The view countdown and mid-roll timer are started on every prepare, including the
            // first pass when the duration was unknown.
            viewCounterCountDown.startTimer()
            midRollAdTimer?.start()
        }

        videoPlayer?.setAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerStateChanged(
                eventTime: AnalyticsListener.EventTime,
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                // Only READY-state changes count: a pause stops both timers, and playing again
                // resumes them. The view countdown resumes only if it is paused and not finished,
                // so a view already counted is not counted again.
                if (playbackState == Player.STATE_READY) {
                    if (!playWhenReady) {
                        if (videoPlayer?.isPlaying == false) {
                            if (viewCounterCountDown.isRunning)
                                viewCounterCountDown.pauseTimer()
                            if (midRollAdTimer?.isPause == false)
                                midRollAdTimer?.pause()
                        }
                    }
                    if (playWhenReady) {
                        if (videoPlayer?.isPlaying == true) {
                            if (viewCounterCountDown.isPaused && !viewCounterCountDown.isFinished) {
                                viewCounterCountDown.resumeTimer()
                            }
                            if (midRollAdTimer?.isPause == true) {
                                midRollAdTimer?.resume()
                            }
                        }
                    }
                }
            }
        })

        // On completion, the usage timer is cancelled and React Native is notified. The player is
        // released and both timers stopped. The finish is logged to analytics, and the story is
        // marked fully played before the view is told.
        videoPlayer?.setOnCompletionListener {
            Timber.d{"ENDED VIDEO COMPLETED"}

            globalUsageTimer?.cancel()

            KBus.post(ReactNativeEvent("androidVideoCompleted"))

            videoPlayer?.release()
            viewCounterCountDown.stopTimer(true)
            midRollAdTimer?.stop()

            logAnalytics("Video Finished", story)
            clearPersistedVideoPosition(story)

            view.videoCompleted()
        }

        // Errors go to the view and to React Native; returning true reports the error as handled
        // to the player.
        videoPlayer?.setOnErrorListener { videoError ->
            view.videoError(videoError)
            KBus.post(ReactNativeEvent("androidVideoError"))
            true
        }
    }

    /**
     * Pauses playback and both timers, then saves the position read from the view's own VideoView,
     * which must not be null here.
     */
    override fun pauseVideo(story: FeedStoryModel) {
        videoPlayer?.pause()
        viewCounterCountDown.pauseTimer()
        midRollAdTimer?.pause()

        persistNonCastedVideoProgress(view.getVideoView()!!, story)
    }

    override fun persistNonCastedVideoProgress(videoPlayer: VideoView, story: FeedStoryModel) {

        // The position in milliseconds is posted to React Native even when it is too close to the
        // end to be saved below.
        val currentPosition = videoPlayer.currentPosition.toInt()
        KBus.post(
            ReactNativeEvent("androidVideoProgress", Bundlify().apply {
                put("currentTime", currentPosition)
            }.bundle)
        )

        val duration = videoPlayer.duration.toInt()
        val left = duration - currentPosition
        if (left <= ALLOWED_VIEDEO_POS_DEVIATION) {
            return
        }

        // A saved position keeps the last-read time in step, and JZUtils stores it under the video
        // URL.
        saveVideoProgress(story, duration, currentPosition)
        updateLastReadTimeOfStory(story)

        JZUtils.saveProgress(context, story.vimeoVideoURL, currentPosition)
    }

    /**
     * On success the view gets the new like state. A 401 whose body parses as a not-enough-points
     * error sends the reverted state (!isLike) so the view can undo its optimistic toggle. Any
     * other 401 is ignored, and other errors are logged. In every case the count passed is
     * story.getLikesCount() as it stands.
     */
    override fun likeStory(story: FeedStoryModel, isLike: Boolean) {
        addDisposableToComposition(
            (if (isLike)
                ApiClient.likeStory(story)
            else
                ApiClient.unlikeStory(story))
                .fromIoToMainThread()
                .doOnError { error ->
                    if (error is HttpException
                        && error.code() == 401
                    ) {
                        val errorResponse =
                            ApiErrorResponseParser.parseNotEnoughBlazeException(error)
                        if (errorResponse != null) {
                            view.onLikesCountUpdateNeeded(story.getLikesCount(), !isLike)
                        }
                    } else {
                        Timber.e(error) { "Error in StoryWatcherPresenter::likeStory" }
                    }
                }
                .subscribe {
                    view.onLikesCountUpdateNeeded(story.getLikesCount(), isLike)
                })
    }

    /**
     * Sends the event with story title, ids, author and series visibility (false when no
     * seriesInfo) to Amplitude. It also records it as the last action in Crashlytics, both inside
     * AnalyticsHelper.attemptAnalytics.
     */
    private fun logAnalytics(event: String, story: FeedStoryModel) {
        System.out.print("about to show analytics")
        val safeAnalyticsStore = mapOf(
            "video" to story.title,
            "story_id" to story.id,
            "series_id" to story.series,
            "author_id" to story.hostId,
            "author_username" to story.username,
            "public" to (story.seriesInfo?.public ?: false)
        )

        AnalyticsHelper.attemptAnalytics {
            if (safeAnalyticsStore.isNotEmpty()) {
                Amplitude.getInstance().logEvent(event, JSONObject(safeAnalyticsStore))
            } else {
                Amplitude.getInstance().logEvent(event)
            }

            Crashlytics.setString("last action", event)
        }
    }

    /**
     * Passing the full duration as position makes rearrangeUserFeed see 1.0 and move the story to
     * read. The JZUtils position for the URL is then cleared so the next play starts at 0.
     */
    private fun clearPersistedVideoPosition(story: FeedStoryModel) {
        saveUserWatchedVideo(story)
        saveVideoProgress(story, videoTotalDuration, videoTotalDuration)
        rearrangeUserFeed(story, videoTotalDuration, videoTotalDuration)
        JZUtils.clearSavedProgress(context, story.vimeoVideoURL)
    }

    /**
     * Records this story as the latest read one of its series, with a 5-second timeout; errors are
     * only logged. Called after each prepare that had a known duration.
     */
    override fun saveLatestSeriesReadStory(story: FeedStoryModel) {
        val interactorParams = InteractorParams.create().apply {
            putString("story.id", story.id)
            putString("series.id", story.series)
        }
        val observer = saveLatestReadSeriesStoryInteractor
            .build(interactorParams)
            .timeout(5000, TimeUnit.MILLISECONDS)
        addDisposableToComposition(
            observer
                .fromIoToMainThread()
                .doOnError { Timber.e(it) { "Error in StoryWatcherPresenter::saveLatestSeriesReadStory" } }
                .subscribe()
        )
    }

    /**
     * Looks up the story's stored number in its series map and adds one, so a stored 0 gives "1".
     * With no seriesInfo or stories the result is an empty string. Kotlin's getValue throws
     * NoSuchElementException if the id is absent from the map.
     */
    override fun getCurrentEpisodeNumber(story: FeedStoryModel): String {
        return story.seriesInfo?.stories?.getValue(story.id)?.inc()?.toString() ?: ""
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposing first ends every stream, tagged ones included, so none can call into the view
        // after it detaches.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    /**
     * Starts true and is only ever set to false, so at most one mid-roll timer is built per
     * presenter.
     */
    private var needsNewMidRollAdCountDown = AtomicBoolean(true)
    private fun createMidRollAdsTimerIfNeeded(story: FeedStoryModel) {

        if (!needsNewMidRollAdCountDown.get()) return
        // Stories with adsTiming of zero or less get no timer.
        if (story.adsTiming <= 0) return

        needsNewMidRollAdCountDown.set(false)
        // Takes adsTiming × 60 ticks of period 1: adsTiming 3 gives 180. On completion it shows an
        // ad and restarts, so ads recur each cycle.
        midRollAdTimer = Rx2Timer.builder()
            .initialDelay(0)
            .period(1)
            .take((story.adsTiming.times(60)))
            .onComplete(
                Action {
                    view.displayAd()
                    midRollAdTimer?.restart()
                }
            ).build()
    }

    /**
     * Counts VIEW_COUNTER_TIME in 1-second steps. It is started on prepare, paused and resumed
     * with playback, and stopped on completion. When it finishes, the view is asked to update the
     * story's views count.
     */
    private val viewCounterCountDown = object : Hourglass(VIEW_COUNTER_TIME,
        TimeUnit.SECONDS.toMillis(1),
        isDebugBuild()
    ) {
        override fun onTimerTick(timeRemaining: Long) {

        }

        override fun onTimerFinish() {
            view.onUpdateStoryViewsCountNeeded()
        }
    }

    /**
     * Snaps 0.98 and above, infinity included, to 1.0. Anything lower, negatives and NaN included,
     * is returned unchanged: 0.979 stays 0.979.
     */
    private fun percentRounder(percent: Double): Double {
        return if(percent>=0.98){
            1.0
        }else{
            percent
        }
    }

    override fun updateStoryViewsCount(story: FeedStoryModel) {
    }

}
