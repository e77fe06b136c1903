/*
 * Shows one feed story and drives its playback, either locally in a full-screen JZVideoPlayer or
 * on a cast device, with interstitial ads before and during the video. The story arrives as a
 * parcelable or is fetched by id. The presenter then reports back through onStoryReady and
 * onVideoUserInformationObtained, which fill the layout and arm the play button. While the video
 * plays, videoListener turns player event codes into view-timer changes, progress saves and
 * end-of-video handling. The isDetachingDueToAd flag is set by ad callbacks and cleared on
 * reattach; it lets onPreDetach skip releasing the player while an ad covers the screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import butterknife.BindView
import butterknife.ButterKnife

import cn.jzvd.JZMediaManager
import cn.jzvd.JZUserActionStandard
import cn.jzvd.JZUtils
import cn.jzvd.JZVideoPlayer

import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.isGone
import com.bixlabs.bkotlin.isTrue
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.drawee.view.SimpleDraweeView
import com.mradzinski.caster.Caster
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.dp2px
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.isDebugBuild
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.common.utils.AdsProvider
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.Hourglass
import com.belteto.belteto.common.utils.VideoHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.storyAdsIntervalInMs
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.common.extensions.toRoundedTimeInMilliseconds
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.mvp.presenter.scenes.StoryWatcherPresenter
import com.belteto.belteto.mvp.view.scenes.StoryWatcherContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.VideoActivity
import com.belteto.belteto.ui.activities.base.CastProviderActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController
import com.belteto.belteto.ui.views.CenterIconButton
import com.belteto.belteto.ui.views.UntriggeredToggleButton

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * The generic arguments tie this controller to the presenter contract and to the inner binder
 * below. The args bundle must hold either ARG_STORY_ID or a FeedStoryModel under ARG_STORY_OBJECT.
 */
class StoriesWatcherController(args: Bundle) : BaseMvpController<StoryWatcherContract.View, StoryWatcherPresenter, StoriesWatcherController.StoriesWatcherControllerBinder>(
                                                       args), StoryWatcherContract.View {

    /**
     * Non-null only when the story has to be fetched; when it is null, story is filled from the
     * bundle in onCreate instead.
     */
    private var storyId: String? = null
    /**
     * Stays uninitialized when only an id was passed, until onStoryReady assigns it, which is why
     * onChangeEnded and onPostAttach check isInitialized before using it.
     */
    internal lateinit var story: FeedStoryModel
    internal var isStoryBought = false
    /**
     * Read from the local media player in the event 13 branch of videoListener, then used for the
     * mid-roll ad cut-off and for saving cast and finished progress.
     */
    internal var videoTotalDuration = 0 // ms
    /**
     * Mid-roll ad spacing taken from the story in onStoryReady; any value of zero or below,
     * including this initial -1, makes checkIfAdNeedsDisplay return at once.
     */
    private var adsInterval = -1L
    private val adsProvider = AdsProvider()
    private var nextEpisode : NextEpisodeModel? = null
    private var isMediaRouteButtonAttached = false
    private var isCastSessionListenersInitialized = false
    /**
     * True from the moment an interstitial is about to show until the controller reattaches or the
     * ad fails to load; while it is true, onPreDetach leaves the player and timers running.
     */
    private var isDetachingDueToAd = false
    /**
     * Last rounded position already checked for an ad, so several ticks at the same position lead
     * to at most one ad request.
     */
    private var adsDisplayDuplicatePreventer: Long = -1

    /**
     * Counts VIEW_COUNTER_TIME in one-second ticks and asks the presenter to record a view when it
     * runs out. Player events and mid-roll ad callbacks start, pause, resume and stop it, so time
     * spent paused or on an ad is not counted.
     */
    internal val viewCounterCountDown = object: Hourglass(VIEW_COUNTER_TIME, TimeUnit.SECONDS.toMillis(1), isDebugBuild()) {
        override fun onTimerTick(timeRemaining: Long) {
        }

        override fun onTimerFinish() {
            presenter.updateStoryViewsCount(story)
        }

    }
    private var analyticsSourceCategory: String? = null
    private var analyticsSource: String? = null

    init {
        // Conductor keeps the view and its bindings across detach, so the player UI survives being
        // covered by an ad activity.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH)
    }

    override fun onCreate() {
        // An id takes precedence: when one is present, story stays uninitialized here and is
        // fetched in onChangeEnded.
        storyId = args.getString(ARG_STORY_ID, null)
        if (storyId == null) {
            story = (args.getParcelable<Parcelable>(ARG_STORY_OBJECT) as? FeedStoryModel)
                    ?: FeedStoryModel()

            // A missing or non-story parcelable falls back to an empty FeedStoryModel, whose blank
            // id posts the error and pops this controller.
            if (story.id.isBlank()) {
                Timber.e("Attempted to watch a story but no story object nor story id was received")
                globalErrorHandler.postError(getString(R.string.error_watching_story))
                router.popCurrentController()
            }
        }

        // Optional analytics attribution values; both stay null when the caller supplied none.
        analyticsSourceCategory = args.getString("source.category", null)
        analyticsSource = args.getString("source", null)

        System.out.print("Stories watcher controller");
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup) =
            inflater.inflate(R.layout.controller_scene_story_watcher, container, false)

    override fun createFieldsBinder() = StoriesWatcherControllerBinder()

    override fun createPresenter() = StoryWatcherPresenter(this)

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // Runs only on PUSH_ENTER, so coming back to this controller after others are popped does
        // not start loading again.
        if (changeType == ControllerChangeType.PUSH_ENTER) {
            //If the story is not set try to retrieve it using its id
            if (!this::story.isInitialized) {
                // storyId is non-null here, because onCreate leaves story uninitialized only when
                // an id was passed.
                presenter.getStory(storyId!!)
            }
            //Otherwise, retrieve the series information before displaying the video
            else {
                if (story.isSeries().isTrue()) {
                    //We need the series information before playing the story
                    presenter.getSeriesInfo(story)
                }
                else {
                    this.onStoryReady(story)
                }
            }
            //We should remove the StoriesReader and all instances of the StoriesWatcher
            router.removeAllControllersThatMatch(StoriesReaderController::class.java, true)
            router.removeAllControllersThatMatch(StoriesWatcherController::class.java, true)
            router.removeAllControllersThatMatch(StoriesSuggestionsController::class.java, false)
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // Returning from an ad activity reattaches the view, so the flag is cleared here and the
        // next ordinary detach releases the player.
        isDetachingDueToAd = false //Reset flag
        // Both helpers guard themselves with their own flags, so repeated attaches add the route
        // button and the cast listeners only once.
        attachMediaRouteButtonIfNeeded()
        initializeCastSessionListenersIfNeeded()
        // Restarts the comments observer that onPreDetach stopped, but only once a story is
        // loaded; the first start happens in onVideoUserInformationObtained.
        if (::story.isInitialized) {
            presenter.startObservingCommentsCount(story)
        }
    }

    override fun onPreDetach(controller: Controller, view: View) {
        //This will keep the videoPlayer retained when displaying ads
        if (isDetachingDueToAd) {
            return
        }
        // Swapping the listener first means any later player event no longer reaches videoListener
        // and its progress saves and timer calls.
        JZVideoPlayer.setJzUserAction { _, _, _, _ -> } //Replace the listener with a no-op
        JZVideoPlayer.releaseAllVideos() //Release video player
        presenter.stopObservingCommentsCount()
        presenter.stopVideoAdsTimer()
        viewCounterCountDown.stopTimer(true)
        // Restores the play button that playVideo faded out, because the retained view is reused
        // on the next attach.
        bindings?.playButton?.alpha = 1f
        bindings?.playButton?.isEnabled = true
        detachMediaRouterButtonIfNeeded()
        super.onPreDetach(controller, view)
    }

    override fun handleBack(): Boolean {
        // The player gets the back press first; this controller handles it only when the player
        // does not consume it.
        if (JZVideoPlayer.backPress()) {
            return true
        }
        return super.handleBack()
    }

    /**
     * Contract callback that onChangeEnded also calls directly for non-series stories. It caches
     * the story and its ad interval, then asks the presenter for the user's progress, which comes
     * back in onVideoUserInformationObtained.
     */
    override fun onStoryReady(story: FeedStoryModel) {
        Timber.d("onStoryReady")
        this.story = story
        adsInterval = story.storyAdsIntervalInMs

        presenter.getUserVideoInformation(story)
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoUserInformationObtained(story: FeedStoryModel, progress: Double, hasWatchedVideo: Boolean, nextEpisode: NextEpisodeModel?) {
        this.nextEpisode = nextEpisode
        presenter.startObservingCommentsCount(story)
        withBindings {
            toolbarTitle.text = story.title
            videoTitle.text = story.title
            videoDescription.text = story.description
            videoUsername.text = story.username
            videoThumbnail.setImageURI(story.thumbnail)
            playButton.setOnClickListener {
                val castActivity = getCastActivity()
                if (castActivity != null && castActivity.isChromecastReady) castVideo() else playVideo()
            }
        }
    }

    override fun onStoryNotFound() {
        globalErrorHandler.postError("The story you are looking for has not been found.")
        router.popCurrentController()
    }

    override fun onStoryBought() {
        // Hides the HUD, marks the story as bought and fades the price label only if it is still
        // visible, then starts playback the same way a play-button tap does.
        getCastedHostActivity<HudProviderActivity>()?.hideHUD()
        isStoryBought = true
        presenter.rearrangeUserFeed(story, -1, 0)
        bindings?.blazeCost?.takeIf { it.alpha > 0 }?.fadeOut(200, false)

        // castVideo returns Unit, so the elvis branch runs playVideo only when there is no cast
        // host or its session is not ready.
        getCastActivity()?.takeIf { it.isChromecastReady }?.let {
            //Chromecasting ready
            castVideo()
        } ?: playVideo()
    }

    override fun onCommentsCountUpdateNeeded(count: Long) {
        withBindings {
            //Set the comments count
            commentButton.text = if (count > 0) count.toString() else getString(R.string.comment)

            //Horizontal padding around the text
            commentButton.setPadding(dp2px(15), commentButton.paddingTop, dp2px(15), commentButton.paddingBottom)
        }
    }

    override fun onLikesCountUpdateNeeded(count: Long, status: Boolean) {
        withBindings {
            likeButton.setChecked(status, false)
            likesCount.text = count.toString()
        }
    }

    override fun onBlazeNeededToBuyStory(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long) {
        // Packs the story id, the current balance and the needed amount under string keys, then
        // shows EmptyBlazeDialogController on this router with the tag EmptyBlazeDialog.
        val bundle = Bundlify()
        bundle.put("buy.blaze.story.id", story.id)
        bundle.put("buy.blaze.balance", currentBlazeAmount)
        bundle.put("buy.blaze.needed", neededBlazeAmount)

        val dialog = EmptyBlazeDialogController(bundle.bundle)
        dialog.showDialog(router, "EmptyBlazeDialog")
    }

    override fun onUpdateStoryViewsCountNeeded() {

    }

    /**
     * Contract callback given a tick while the video plays; it decides whether a mid-roll
     * interstitial is due at the player's current position.
     */
    override fun checkIfAdNeedsDisplay(story: FeedStoryModel, tick: Long) {
        if (adsInterval <= 0L) {
            return //No ads
        }

        //Get the actual position where the video is at
        val videoPlayer = JZMediaManager.instance().mediaPlayer
        // The position comes from the shared JZ media player rather than from tick, and is passed
        // through toRoundedTimeInMilliseconds so it can be compared with the interval.
        val roundedTime = videoPlayer.currentPosition.toLong().toRoundedTimeInMilliseconds()

        //Prevent duplicate request
        if (roundedTime == adsDisplayDuplicatePreventer) {
            return
        }
        adsDisplayDuplicatePreventer = roundedTime

        // Ads fall only on exact multiples of the interval: with a 300000 ms interval, a rounded
        // position of 600000 qualifies and 610000 does not.
        if (roundedTime % adsInterval == 0L) {
            // Continuing the example, a 720000 ms video leaves 120000 ms after position 600000,
            // which is within the 180000 ms limit, so no ad is shown.
            if (videoTotalDuration - roundedTime <= VIDEO_TIME_LIMIT_FOR_ADS_MS) {
                return //The video does not have enough time (three minutes or less) to display the next ad so just don't display anything
            }

            //Display the ad
            adsProvider.displayInterstitial(activity, story.adPlacementId, false, object: AdsProvider.AdsProviderListener() {
                override fun onAdWillBeShown() {
                    // Set before the ad activity covers the screen, so onPreDetach keeps the
                    // player alive; progress is also saved in case playback cannot be resumed.
                    isDetachingDueToAd = true
                    persistNonCastedVideoProgress()
                }

                override fun onAdShown() {
                    // Wrapped in attempt so a failing call on the shared player does not escape
                    // the ad callback.
                    attempt {
                        viewCounterCountDown.pauseTimer()
                        if (videoPlayer.isPlaying) { //Pause when ad shows on the screen
                            videoPlayer.pause()
                        }
                    }
                }

                override fun onAdHasBeenClosed() {
                    //Resume the video, or start it again if resuming fails
                    if (attempt {
                                viewCounterCountDown.resumeTimer()
                                if (videoPlayer.isPlaying.not()) { //Resume when the ad has been closed
                                    videoPlayer.start()
                                }
                            }.error != null) {
                        playVideo(false, false)
                    }
                }

                override fun onAdFailedToLoad(resultCode: Int) {
                    // No ad will cover the screen, so the next detach must release the player
                    // normally.
                    isDetachingDueToAd = false
                    Timber.e("Error displaying ad: $resultCode")
                }
            })
        }
    }

    /**
     * The flag is set only when a cast host activity exists, so a later attach tries again if
     * there was none.
     */
    private fun initializeCastSessionListenersIfNeeded() {
        //If already initialized we do not need to do it again, as the listeners used do not unassign themselves
        if (isCastSessionListenersInitialized) {
            return
        }
        getCastActivity()?.let { cpa ->
            cpa.setOnCastSessionStateChanged(Caster.OnCastSessionStateChanged { _ ->
                if (!isDestroyed && cpa.isChromecastReady) {
                    persistCastedVideoPosition(cpa)
                }
            })
            //Show the casting information only while casting
            cpa.casterInstance.setOnCastSessionUpdatedListener(Caster.OnCastSessionUpdatedListener { _ ->
                bindings?.castingInfoContainer?.visibility = if (getCastActivity()?.isChromecastReady == true) View.VISIBLE else View.GONE
            })
            isCastSessionListenersInitialized = true
        }
    }

    private fun showVideoFullscreen() {
        val intent = Intent(applicationContext, VideoActivity::class.java)
        intent.putExtra("story", story)
        startActivity(intent)
    }

    // Play video and try to load a new ads before
    private fun playVideo(displayContinueDialog: Boolean = true, displayAd: Boolean = true) {
        fun play() {
            getCastedHostActivity<HudProviderActivity>()?.hideHUD()
            JZVideoPlayer.setJzUserAction(videoListener) //This needs to be assigned here, or it will not propagate the key events when entering and exiting the views
            // The start point is the user's stored progress fraction for this story, or 0.0 when
            // there is no user or no entry.
            VideoHelper.startFullscreen(context, story, (globalCurrentUser?.storiesProgress?.get(story.id) ?: 0.0))
            logAnalytics("Video Played")
        }

        if (displayContinueDialog) {
            // The dialog is offered only when there is both a saved player position and a stored
            // fraction strictly between 0 and 1; a fraction of 0.0 or 1.0 plays without asking.
            val lastStoryPosition = JZUtils.getSavedProgress(context, story.vimeoVideoURL)
            val storyProgress = (globalCurrentUser?.storiesProgress?.get(story.id) ?: 0.0)
            if (lastStoryPosition > 0L && storyProgress > 0.0 && storyProgress < 1.0) {
                // The dialog calls back into playVideo with displayContinueDialog set to false, so
                // it is not shown twice.
                displayContinuePlayingDialog(false)
                return
            }
        }
        bindings?.playButton?.fadeOut(200)
        if (displayAd && story.adsTiming > 0L) {
            getCastedHostActivity<HudProviderActivity>()?.showHUD()
            //The video has ads, display them
            adsProvider.displayInterstitial(activity, story.adPlacementId, true, object: AdsProvider.AdsProviderListener() {
                override fun onAdWillBeShown() {
                    // Keeps the player from being released while the preroll ad covers the screen.
                    isDetachingDueToAd = true
                }

                override fun onAdShown() {
                    getCastedHostActivity<HudProviderActivity>()?.hideHUD()
                }

                override fun onAdHasBeenClosed() {
                    play()
                }

                override fun onAdFailedToLoad(resultCode: Int) {
                    //Whatever the error is, just play the video
                    play()
                }
            })
        }
        else {
            play()
        }
    }

    private fun logAnalytics(event: String) {
        System.out.print("about to show analytics");

        val attributes = mapOf(
                "video" to story.title,
                "story_id" to story.id,
                "series_id" to story.series,
                "author_id" to story.hostId,
                "author_username" to story.username,
                "public" to (story.seriesInfo?.public ?: false)
        )
        AnalyticsHelper.logEvent(event) { attributes }
    }


    /**
     * Cast counterpart of playVideo, with the same resume dialog and preroll ad but no displayAd
     * switch. Playback goes through the cast host and falls back to local playback when no session
     * is ready.
     */
    private fun castVideo(displayContinueDialog: Boolean = true) {
        fun cast() {
            getCastActivity()?.let { cpa ->
                if (cpa.isChromecastReady) {
                    //An specific story is already playing
                    if (cpa.isChromecastPaused) {
                        if (cpa.isChromecastPlaying(story.vimeoVideoURL)) {
                            cpa.togglePlayAndPause()
                            return
                        }
                    }
                    else if (cpa.isChromecastPlaying(story.vimeoVideoURL)) {
                        return
                    }

                    // The remote start position is the locally saved player position when the
                    // stored fraction is positive, and 0 otherwise. For example, a fraction of 0.4
                    // with 95000 saved starts the cast at 95000, while no fraction starts it at 0.
                    val progress = globalCurrentUser?.storiesProgress?.get(story.id)?.takeIf { it > 0.0 }?: 0.0
                    val position = progress.takeIf { it > 0.0 }?. let { JZUtils.getSavedProgress(context, story.vimeoVideoURL).toLong() }?: 0L
                    cpa.playVideo(story.vimeoVideoURL, story.title, story.description, story.thumbnail, position)
                }
                else {
                    playVideo()
                }
            } ?: playVideo()
        }

        //If there is progress available on this story, ask the user where he/she would like to play the video
        val lastStoryPosition = JZUtils.getSavedProgress(context, story.vimeoVideoURL)
        val storyProgress = (globalCurrentUser?.storiesProgress?.get(story.id) ?: 0.0)
        if (lastStoryPosition > 0L && storyProgress > 0.0 && storyProgress < 1.0) {
            if (displayContinueDialog) {
                displayContinuePlayingDialog(true)
                return
            }
        }

        if (story.adsTiming > 0L) {
            getCastedHostActivity<HudProviderActivity>()?.showHUD()
            //The video has ads, display them
            adsProvider.displayInterstitial(activity, story.adPlacementId, false, object: AdsProvider.AdsProviderListener() {
                override fun onAdWillBeShown() {
                    isDetachingDueToAd = true
                }

                override fun onAdShown() {
                    getCastedHostActivity<HudProviderActivity>()?.hideHUD()
                }

                override fun onAdHasBeenClosed() {
                    cast()
                }

                override fun onAdFailedToLoad(resultCode: Int) {
                    cast()
                }
            })
        }
        else {
            cast()
        }
    }

    /**
     * Saves the local player's position to the presenter, records the last-read time and stores
     * the position in the player's own resume store, unless the video is within 200 ms of its end.
     * With a duration of 60000, position 59900 saves nothing, while 30000 is saved.
     */
    private fun persistNonCastedVideoProgress() {
        val player = JZMediaManager.instance().mediaPlayer
        val currentVideoPos = player.currentPosition
        val videoDuration = player.duration
        if (videoDuration - currentVideoPos > ALLOWED_VIEDEO_POS_DEVIATION) { //200 ms allowed deviation
            presenter.saveVideoProgress(story, videoDuration, currentVideoPos)
            presenter.updateLastReadTimeOfStory(story)
            JZUtils.saveProgress(context, story.vimeoVideoURL, currentVideoPos) //Allow exiting mid-way and resuming video later
        }
    }

    /**
     * Called from the cast session listener. It stores the remote stream position together with
     * videoTotalDuration, which is set by the event 13 branch of videoListener.
     */
    internal fun persistCastedVideoPosition(cpa: CastProviderActivity) {
        val currentVideoPos = cpa.casterInstance.player.remoteMediaClient.approximateStreamPosition.toInt()
        presenter.saveVideoProgress(story, videoTotalDuration, currentVideoPos)
        presenter.updateLastReadTimeOfStory(story)
        JZUtils.saveProgress(context, story.vimeoVideoURL, currentVideoPos) //Allow exiting mid-way and resuming video later
    }

    /**
     * Marks the story as fully watched by saving its progress as duration over duration. The local
     * resume position is cleared, so the next play starts without the continue dialog.
     */
    internal fun clearPersistedVideoPosition() {
        presenter.saveUserWatchedVideo(story)
        presenter.saveVideoProgress(story, videoTotalDuration, videoTotalDuration)
        presenter.rearrangeUserFeed(story, videoTotalDuration, videoTotalDuration)
        JZUtils.clearSavedProgress(context, story.vimeoVideoURL)
    }

    /**
     * Adds the cast host's shared route button to this view only once; the flag stops this
     * controller from adding a view that already has a parent, which Android rejects.
     */
    private fun attachMediaRouteButtonIfNeeded() {
        //Already attached
        if (isMediaRouteButtonAttached) {
            return
        }

        getCastActivity()?.let { cpa ->
            val mediaRouterButton = cpa.mediaRouteButton
            bindings?.mediaRouteButtonContainer?.addView(mediaRouterButton)
            isMediaRouteButtonAttached = true
        }
    }

    /**
     * Called on every full detach, so the shared button is free to be added again on the next
     * attach.
     */
    internal fun detachMediaRouterButtonIfNeeded() {

        //Already detached
        if (!isMediaRouteButtonAttached) {
            return
        }

        getCastActivity()?.let { cpa ->
            val mediaRouterButton = cpa.mediaRouteButton
            bindings?.mediaRouteButtonContainer?.removeView(mediaRouterButton)
            isMediaRouteButtonAttached = false
        }
    }

    internal fun displayNextEpisodeButton() {
        // Shows the button only when the presenter supplied a next episode and the button is
        // currently gone, so repeated end-of-video events do not rerun the fade.
        nextEpisode?.takeIf { bindings?.nextEpisodeButton?.isGone == true }?.let {
            withBindings {
                nextEpisodeButton.fadeIn(200)
            }
        }
    }

    //Event codes sent by the video player
    private val videoListener = object : JZUserActionStandard {
        // Registered with the player in playVideo. Each branch maps a player event code to timer,
        // progress and UI updates, and codes not listed are ignored.
        override fun onEvent(type: Int, url: String?, screen: Int, vararg objects: Any?) {
            when (type) {
                // Both codes save progress, pause the view timer and bring back the play button;
                // attempt keeps a throwing player call from breaking the listener.
                3, 8 -> attempt {
                    persistNonCastedVideoProgress()
                    viewCounterCountDown.pauseTimer()
                    bindings?.playButton?.fadeIn(200)
                }

                4 -> {
                    viewCounterCountDown.resumeTimer()
                    bindings?.playButton?.fadeOut(100)
                }

                5 -> viewCounterCountDown.pauseTimer()

                // Logs the finish analytics event, marks the story as watched, offers the next
                // episode and stops the view timer.
                6 -> {
                    logAnalytics("Video Finished")
                    clearPersistedVideoPosition()
                    displayNextEpisodeButton()
                    viewCounterCountDown.stopTimer()
                    bindings?.playButton?.fadeIn(200)
                }

                12 -> viewCounterCountDown.pauseTimer()

                // Reads the total duration that the ad cut-off and cast progress depend on, then
                // starts the view timer and the presenter's mid-roll ad timer, and records this
                // story as the latest one read in its series.
                13 -> {
                    videoTotalDuration = JZMediaManager.instance().mediaPlayer.duration
                    viewCounterCountDown.startTimer()
                    presenter.startVideoAdsTimer(story)
                    presenter.saveLatestSeriesReadStory(story)
                }

                14, 15 -> viewCounterCountDown.resumeTimer()
            }
        }
    }

    /**
     * The resume item replays with the dialog turned off. The restart item first resets the stored
     * progress and clears the player's saved position, so playback starts at 0.
     */
    private fun displayContinuePlayingDialog(isCasting: Boolean) {
        MaterialDialog.Builder(activity!!).title(story.title).items("Resume Playing Where You Left", "Play From The Beginning").negativeText("Cancel").onNegative { dialog, _ -> dialog.dismiss() }.itemsCallback { _, _, position, _ ->
            when (position) {
                0 -> if (isCasting) castVideo(false) else playVideo(false)
                1 -> {
                    presenter.saveVideoProgress(story, 0, -1)
                    JZUtils.clearSavedProgress(context, story.vimeoVideoURL)
                    if (isCasting) castVideo(false) else playVideo(false)
                }
            }
        }.show()
    }

    /**
     * For anonymous users the toggle is put back to its previous state and the login/signup flow
     * is pushed, tagged with the vote source; for other users the like goes to the presenter.
     */
    internal fun likeStory(newCheckedState: Boolean) {
        val currentUser = globalCurrentUser
        if (currentUser?.isAnonymous.isTrue()) {
            bindings?.likeButton?.setChecked(newCheckedState.not(), false)
            val bundlify = Bundlify()
            bundlify.put("analytics.source", AnalyticsSignupSource.VOTE.source)
            val controller = TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundlify.bundle))
            router.pushController(controller)
        }
        else {
            presenter.likeStory(story, newCheckedState)
        }
    }

    override fun analyticsScreenName() = "Story Watcher"

    override fun videoPrepared() {

    }

    override fun videoCompleted() {

    }

    override fun videoError(error: Exception) {

    }

    override fun displayAd() {

    }

    override fun getVideoView(): VideoView? = null

    override fun displayToast(message: String) {

    }

    companion object {
        const val ARG_STORY_ID = "story.id"
        const val ARG_STORY_OBJECT = "story.object"

        /**
         * 5000 ms in debug builds and 10000 ms otherwise: the watch time needed before a view is
         * recorded.
         */
        private val VIEW_COUNTER_TIME = if (isDebugBuild()) TimeUnit.SECONDS.toMillis(5) else TimeUnit.SECONDS.toMillis(10)
        /**
         * 180000 ms; mid-roll ads are skipped when this much video or less remains.
         */
        private val VIDEO_TIME_LIMIT_FOR_ADS_MS = TimeUnit.MINUTES.toMillis(3)
        /**
         * In milliseconds; progress is not saved when the player is within this distance of the
         * end.
         */
        private const val ALLOWED_VIEDEO_POS_DEVIATION = 200
    }

    /**
     * Every caller here treats a null result as no casting available and uses local playback.
     */
    internal fun getCastActivity(): CastProviderActivity? = getCastedHostActivity<CastProviderActivity>()

    /**
     * View holder filled by ButterKnife in bind. Its fields are lateinit and so valid only after
     * binding; the controller reaches them through bindings and withBindings.
     */
    inner class StoriesWatcherControllerBinder : FieldsBinder {

        @BindView(R.id.story_watcher_content) lateinit var contentGroup: Group
        @BindView(R.id.story_watcher_toolbar_title) lateinit var toolbarTitle: TextView
        @BindView(R.id.story_watcher_thumbnail) lateinit var videoThumbnail: SimpleDraweeView
        @BindView(R.id.story_watcher_play_button) lateinit var playButton: ImageButton
        @BindView(R.id.story_watcher_video_title) lateinit var videoTitle: TextView
        @BindView(R.id.story_watcher_video_description) lateinit var videoDescription: TextView
        @BindView(R.id.story_watcher_video_user_avatar) lateinit var videoUserAvatar: SimpleDraweeView
        @BindView(R.id.story_watcher_video_username) lateinit var videoUsername: TextView
        @BindView(R.id.story_watcher_video_episode) lateinit var videoEpisode: TextView
        @BindView(R.id.story_watcher_like_button) lateinit var likeButton: UntriggeredToggleButton
        @BindView(R.id.story_watcher_share_button) lateinit var shareButton: CenterIconButton
        @BindView(R.id.story_watcher_comment_button) lateinit var commentButton: CenterIconButton
        @BindView(R.id.story_watcher_votes_count) lateinit var likesCount: TextView
        @BindView(R.id.story_watcher_blaze_cost) lateinit var blazeCost: TextView
        @BindView(R.id.story_watcher_media_route_button_container) lateinit var mediaRouteButtonContainer: FrameLayout
        @BindView(R.id.story_watcher_cast_info_container) lateinit var castingInfoContainer: LinearLayout
        @BindView(R.id.story_watcher_cast_info) lateinit var castingInfo: TextView
        @BindView(R.id.story_watcher_next_episode_button) lateinit var nextEpisodeButton: Button
        @BindView(R.id.loading_progressbar) lateinit var progressBar: ProgressBar

        override fun bind(view: View) = ButterKnife.bind(this, view)
    }
}
