/*
 * Runs the video screen of a story after it has been unlocked: it buys the story or skips buying,
 * loads the story when only an id was passed, then asks the presenter for the user's watch, vote
 * and next-episode status before showing the play button, poll, next-episode, track-list and
 * suggestions views. The presenter answers through the contract callbacks, and those callbacks
 * chain the next presenter request or change the layout. Playback goes either to the local
 * fullscreen player, whose events drive a view-count timer and saved progress, or to a cast
 * session reached through the root activity. Attach and detach hooks add and remove the media
 * route button and tear down the player, using flags so that repeated attaches of the retained
 * view add nothing twice.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import cn.jzvd.JZMediaManager
import cn.jzvd.JZUserAction
import cn.jzvd.JZUserActionStandard
import cn.jzvd.JZUtils
import cn.jzvd.JZVideoPlayer

import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.attemptThis
import com.bixlabs.bkotlin.bundlify
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.longToast
import com.bixlabs.bkotlin.show
import com.bixlabs.bkotlin.span
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import com.mradzinski.caster.Caster
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.isDebugBuild
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.common.listeners.StoryVoteListener
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.Hourglass
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.VideoHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.feed.toJsonString
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.mvp.presenter.scenes.UnlockedVideoPresenter
import com.belteto.belteto.mvp.view.scenes.UnlockedVideoContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel
import com.belteto.belteto.remote.models.toWritableMap
import com.belteto.belteto.ui.activities.base.CastProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Reads its story from the args bundle, lets a parent controller lend it a progress bar, and
 * receives vote results from the ballot dialog through StoryVoteListener.
 */
class UnlockedVideoController(args: Bundle) : BaseMvpController<UnlockedVideoContract.View, UnlockedVideoPresenter, UnlockedVideoController.UnlockedVideoControllerBinder>(args), UnlockedVideoContract.View, ProgressbarConsumerController, StoryVoteListener {

    /**
     * Set once the cast listeners are registered, so later attaches do not register them again.
     */
    private var isCastStateObservationEnabled: Boolean = false
    /**
     * Tracks whether the activity's mediaRouteButton currently sits in mediaRouteButtonContainer.
     * Adding a view that already has a parent throws on Android, so attach and detach both check
     * this flag.
     */
    private var isMediaRouteButtonAttached: Boolean = false

    /**
     * Until onStoryLoaded replaces it, this may be an empty FeedStoryModel with a blank id when
     * only ARG_STORY_ID was passed.
     */
    internal lateinit var story: FeedStoryModel
    private var suggestions: SuggestionsResponseApiModel? = null
    /**
     * Fallback id used for buying and loading when no story object was passed.
     */
    private var storyId: String = ""
    /**
     * When true, the purchase already happened on the reading screen, so onPostAttach goes
     * straight to onStoryBought.
     */
    private var hasBoughtStoryWhenReading: Boolean = false
    /**
     * Set in onInformationAvailable. It decides whether the next-episode button or the suggestions
     * screen follows the video or the vote.
     */
    internal var hasNextEpisode: Boolean = false

    /**
     * Counts down VIEW_COUNTER_TIME in one-second ticks. videoListener starts, pauses, resumes and
     * stops it, and only its finish reports a view to the presenter, so a view counts only once
     * the timer has run out while playback events kept it going.
     */
    internal val viewCounterCountDown: Hourglass = object: Hourglass(VIEW_COUNTER_TIME, TimeUnit.SECONDS.toMillis(1), isDebugBuild()) {
        override fun onTimerTick(timeRemaining: Long) { /* do nothing */ }
        override fun onTimerFinish() { presenter.updateStoryViewsCount(story) }
    }

    /**
     * Keys under which callers pass the story, its id, the bought-on-reading flag and ready-made
     * suggestions in the args bundle.
     */
    companion object {
        const val ARG_STORY_OBJECT = "story.object"
        const val ARG_STORY_ID = "story.id"
        const val ARG_HAS_BOUGHT_STORY_WHEN_READING = "has.bought.story.when.reading"
        const val ARG_SUGGESTIONS = "story.suggestions"

        /**
         * 5000 ms in debug builds and 10000 ms otherwise.
         */
        private val VIEW_COUNTER_TIME: Long = if(isDebugBuild()) {
            TimeUnit.SECONDS.toMillis(5)
        } else {
            TimeUnit.SECONDS.toMillis(10)
        }
    }

    /**
     * RETAIN_DETACH keeps the view and its bindings across detach, so the attach flags above still
     * hold when the view comes back.
     */
    init { retainViewMode = Controller.RetainViewMode.RETAIN_DETACH }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(R.layout.controller_scene_unlocked_video, container, false)

    override fun createPresenter(): UnlockedVideoPresenter = UnlockedVideoPresenter()

    override fun createFieldsBinder(): UnlockedVideoControllerBinder = UnlockedVideoControllerBinder()

    /**
     * A missing story object becomes an empty model. When both that model's id and ARG_STORY_ID
     * are blank, nothing can be bought or loaded, so it logs when a Timber tree is planted, shows
     * a toast and pops itself.
     */
    override fun onCreate() {
        story = args.getParcelable<FeedStoryModel?>(ARG_STORY_OBJECT) ?: FeedStoryModel()
        storyId = args.getString(ARG_STORY_ID, "")
        suggestions = args.getParcelable<SuggestionsResponseApiModel?>(ARG_SUGGESTIONS)
        hasBoughtStoryWhenReading = args.getBoolean(ARG_HAS_BOUGHT_STORY_WHEN_READING, false)

        if(story.id.isBlank() && storyId.isBlank()) {
            if(Timber.treeCount() > 0) Timber.e("Attempted to unlock the video of a story but no story object was received")
            activity?.longToast("There has been an error attempting to watch this story video. Please try again later")
            router.popCurrentController()
        }
    }

    /**
     * Once the push animation ends, the local loader covers the screen when the story is already
     * known. Otherwise the parent's progress bar runs while the story is fetched by id.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        if(changeType == ControllerChangeType.PUSH_ENTER) {
            if(story.id.isNotBlank()) {
                bindings?.loader?.fadeIn(150L)
            } else {
                progressbarProvider?.showProgressBar()
            }

            router.removeAllControllersThatMatch(UnlockedVideoController::class.java, true)
        }
    }

    /**
     * Runs on every attach. The two setup calls guard themselves with flags. The purchase flow
     * starts only while the presenter reports that no information has been loaded, so a re-attach
     * of the retained view does not buy again.
     */
    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        attachMediaRouteButtonIfNeeded()
        setupCastStateObservationIfNeeded()

        if(!presenter.hasInformationBeenLoaded()) {
            // Prefers the story object's id. For example, a blank story.id with storyId "abc"
            // sends "abc" to buyStory.
            val storyId = if(story.id.isBlank()) { this.storyId } else { story.id }

            if(hasBoughtStoryWhenReading) {
                if(Timber.treeCount() > 0) Timber.i("Story $storyId was bought in previous controller. Skipping buying story...")
                onStoryBought()
            } else {
                presenter.buyStory(storyId)
            }
        }
    }

    /**
     * The player's user action is swapped for a no-op listener before the players are released, so
     * later player events no longer reach videoListener, its timer or the presenter. The timer is
     * stopped and the cast button is taken out of this view.
     */
    override fun onPreDetach(controller: Controller, view: View) {
        JZVideoPlayer.setJzUserAction(JZUserAction { _, _, _, _ -> })
        JZVideoPlayer.releaseAllVideos()
        viewCounterCountDown.stopTimer(true)
        detachMediaRouterButtonIfNeeded()

        super.onPreDetach(controller, view)
    }

    /**
     * The video player gets the back press first. Only when it does not consume it does the
     * controller's normal back handling run.
     */
    override fun handleBack(): Boolean {
        if(JZVideoPlayer.backPress()) { return true }
        return super.handleBack()
    }

    /**
     * Chooses one of three paths. With a blank story id it fetches the story, and onStoryLoaded
     * continues the flow. A series that shows its video first gets its series info requested and
     * no layout here. Any other story gets its user video information requested and the basic
     * layout built.
     */
    override fun onStoryBought() {
        if(story.id.isBlank()) {
            presenter.getStory(storyId)
            return
        }

        if(story.isSeries()) {
            if (story.showVideoFirst) {
                presenter.getSeriesInfo(story)
                return
            }
        }

        presenter.getUserVideoInformation(story)
        setupBasicLayout()
    }

    /**
     * Hides the loader and pops this screen before the empty-blaze dialog is shown on the same
     * router. The dialog receives the story id, the current balance and the needed amount.
     */
    override fun onBlazeNeededToBuyStory(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long) {
        bindings?.loader?.gone()

        val blazeArgs = bundlify {
            put("buy.blaze.story.id", storyId)
            put("buy.blaze.balance", currentBlazeAmount)
            put("buy.blaze.needed", neededBlazeAmount)
        }

        router.popCurrentController()

        val emptyBlazeController = EmptyBlazeDialogController(blazeArgs)
        emptyBlazeController.showDialog(router, "EmptyBlazeDialog")
    }

    /**
     * Replaces the placeholder story and builds the layout. It then trades the parent's progress
     * bar for the local loader while the user's video information is fetched.
     */
    override fun onStoryLoaded(story: FeedStoryModel) {
        this.story = story
        setupBasicLayout()

        progressbarProvider?.hideProgressBar()
        bindings?.loader?.fadeIn(150L)
        presenter.getUserVideoInformation(story)
    }

    /**
     * Posts the error globally, because this screen is popped right after.
     */
    override fun onStoryNotFound() {
        bindings?.loader?.gone()
        globalErrorHandler.postError("The story you are looking for has not been found.")
        router.popCurrentController()
    }

    /**
     * Suggestions are requested only when none were passed in and no next episode exists. The play
     * button fades in unless the cast device is already playing this story's URL. When the video
     * was seen, a pending poll (not voted, poll present and still valid) shows the poll and hides
     * the next-episode button. Otherwise the next episode is shown without opening suggestions. An
     * unseen video leaves these views alone until videoListener reports the finish.
     */
    override fun onInformationAvailable(videoSeenStatus: Boolean, hasUserVoted: Boolean, nextEpisode: NextEpisodeModel?) {
        hasNextEpisode = nextEpisode != null

        if(suggestions == null && !hasNextEpisode) {
            presenter.requestStoriesSuggestions(story)
        }

        withBindings {
            // The loader is set to gone only after its fade-out ends, so it disappears without
            // cutting the animation short.
            loader.fadeOut(100L, false, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    loader.gone()
                }
            })

            mediaRouteButtonContainer.show()

            castActivity?.apply {
                if (!isChromecastPlaying(story.vimeoVideoURL)) {
                    playButton.fadeIn(250)
                }

                if (isChromecastReady) {
                    val isCasting = isChromecastPlaying

                    // The string is chosen by whether the session is casting, and the cast
                    // device's friendly name is filled into it.
                    castingInfo.text = String.format(
                            getString(
                                    if (isCasting) {
                                        R.string.cast_casting_to
                                    } else {
                                        R.string.cast_ready_to_cast
                                    }
                            ),
                            castActivity?.casterInstance?.castSession?.castDevice?.friendlyName
                    )

                    castingInfoContainer.show()
                }
            }

            if (videoSeenStatus) {
                if (!hasUserVoted && story.hasPoll && presenter.isPollStillValid(story.createdAt)) {
                    setupPoll()
                    setupNextEpisode(true, false)
                } else {
                    if (story.showVideoFirst) { displayUnlockReadEpisodeButton() }
                    setupNextEpisode(false, false)
                }
            }
        }
    }

    /**
     * Called by the ballot dialog through storyVoteListener. It records the vote in the presenter,
     * then replaces the poll with the next-episode button, or with the suggestions screen when no
     * next episode exists.
     */
    override fun onStoryVoted() {
        presenter.setUserHasVoted(true)

        withBindings {
            voteButton.gone()
            pollQuestion.gone()

            if(hasNextEpisode) {
                nextEpisodeButton.show()
            } else {
                nextEpisodeButton.hide()
                displayStoriesSuggestions()
            }

            // The track-list button appears only for stories with songs.
            if(story.songs.size > 0) {
                trackListButton.show()
            }

            if(story.showVideoFirst) {
                displayUnlockReadEpisodeButton()
            }
        }
    }

    /**
     * Builds the toolbar, the thumbnail and the click handlers. It is called from onStoryBought or
     * onStoryLoaded once a story with an id is known.
     */
    private fun setupBasicLayout() {
        setupToolbar()

        withBindings {
            // The thumbnail is requested at a 200x200 size.
            videoThumbnail.controller = ImageResizeHelper.resize(story.thumbnail, videoThumbnail.controller, 200, 200)

            // The cast-or-local choice is made at click time, so a session that starts or ends
            // after layout is still honored.
            playButton.setOnClickListener {
                if(castActivity?.isChromecastActive() == true) {
                    castVideo()
                } else {
                    playVideo()
                }
            }

            // Pops this controller and returns to whatever screen lies below it.
            unlockedReadEpisodeButtonContainer.setOnClickListener {
                router.popController(this@UnlockedVideoController)
            }

            voteButton.setOnClickListener {
                // The poll's options are the ballot's captions.
                val captionsList = mutableListOf(story.poll.option1, story.poll.option2)

                val ballotArgs = bundlify {
                    put("story.object", story)
                    put("story.captions", captionsList)
                }

                // This controller is set as the vote listener, so a vote comes back through
                // onStoryVoted.
                val ballotController = BallotDialogController(ballotArgs).apply {
                    storyVoteListener = this@UnlockedVideoController
                }

                ballotController.showDialog(router, "BallotDialog")
            }

            trackListButton.setOnClickListener {
                val songs = story.songs

                // Checked again at click time. With no songs the click does nothing.
                if(songs.size > 0) {
                    val trackListArgs = bundlify {
                        put("story.object", story)
                    }

                    val trackListController = TrackListDialogController(trackListArgs)
                    trackListController.showDialog(router, "TrackListDialog")
                }
            }
        }
    }

    /**
     * When the dialog is allowed and progress is saved for this video URL, the continue dialog
     * opens instead. It calls back with false, so the dialog does not repeat. The user action
     * listener is set before fullscreen starts so that player events reach the timer. Playback
     * starts from the user's storiesProgress entry for this story, or 0.0 when there is none.
     */
    internal fun playVideo(displayContinueDialog: Boolean = true) {
        if(displayContinueDialog) {
            if (JZUtils.getSavedProgress(context, story.vimeoVideoURL) > 0) {
                displayContinuePlayingDialog(false)
                return
            }
        }

        bindings?.playButton?.fadeOut(200)
        logAnalytics("Video Played")

        JZVideoPlayer.setJzUserAction(videoListener)
        VideoHelper.startFullscreen(context, story, globalCurrentUser?.storiesProgress?.get(story.id) ?: 0.0)
    }

    /**
     * Uses a ready cast session. A paused session already holding this URL is resumed. A playing
     * session already holding this URL is left untouched. Anything else loads this video at the
     * saved position, after the continue dialog when the dialog is allowed and the position is
     * above 0. Without a ready session it falls back to local playback.
     */
    internal fun castVideo(displayContinueDialog: Boolean = true) {
        val context = castActivity

        if (context?.isChromecastReady == true) {
            if(context.isChromecastPaused) {
                if(context.isChromecastPlaying(story.vimeoVideoURL)) {
                    context.togglePlayAndPause()
                    return
                }
            } else {
                if(context.isChromecastPlaying(story.vimeoVideoURL)) {
                    return
                }
            }

            // this.context is needed because the local name context shadows it with the cast
            // activity.
            val watchedPosition = JZUtils.getSavedProgress(this.context, story.vimeoVideoURL)

            if(displayContinueDialog && watchedPosition > 0) {
                displayContinuePlayingDialog(true)
                return
            } else {
                context.playVideo(story.vimeoVideoURL, story.title, story.description, story.thumbnail, watchedPosition.toLong())
            }
        } else {
            playVideo()
        }
    }

    /**
     * Renders the title in bold, then a line break, the localized "by" and the author's username,
     * which pushes the author profile when tapped.
     */
    private fun setupToolbar() {
        val toolbarTitle = span {
            append("<b>${story.title}</b> <br/>${getString(R.string.by)} ")

            appendAndStyle(story.username, {
                clickListener { router.pushController(TransactionHelper.authorProfile(story)) }
            })
        }.build()

        bindings?.toolbarTitle?.text = toolbarTitle
    }

    /**
     * With displayPollFirst set on a story that has a poll, only the next-episode button is hidden
     * and the poll stays. In every other case the poll is hidden, and either the next episode or,
     * when allowed, the suggestions screen follows. The click handler is set in both cases.
     */
    internal fun setupNextEpisode(displayPollFirst: Boolean, displaySuggestionsIfNeeded: Boolean = true) {
        withBindings {
            if(displayPollFirst && story.hasPoll) {
                nextEpisodeButton.gone()
            } else {
                if(hasNextEpisode) {
                    nextEpisodeButton.show()
                } else {
                    nextEpisodeButton.gone()

                    if(displaySuggestionsIfNeeded) {
                        displayStoriesSuggestions()
                    }
                }

                voteButton.gone()
                pollQuestion.gone()

                if(story.songs.size > 0) {
                    trackListButton.show()
                }

                if (story.showVideoFirst) {
                    displayUnlockReadEpisodeButton()
                }
            }

            nextEpisodeButton.setOnClickListener {
                presenter.buyNextSeriesFrame(story)
            }
        }
    }

    internal fun setupPoll() {
        withBindings {
            voteButton.show()
            pollQuestion.text = story.poll.question
            pollQuestion.show()
        }
    }

    internal fun displayUnlockReadEpisodeButton() {
        withBindings {
            unlockedReadEpisodeButton.show()
            unlockedReadEpisodeButtonContainer.show()
        }
    }

    /**
     * Uses the suggestions passed in, or else the ones the presenter fetched after
     * requestStoriesSuggestions. It returns quietly when neither exists yet. The push runs 500 ms
     * later on the main looper inside attemptThis, and only when the props become a bundle.
     */
    internal fun displayStoriesSuggestions() {
        if(suggestions == null) {
            suggestions = presenter.getStoriesSuggestions() ?: return
        }

        Handler(context.mainLooper).postDelayed({
            attemptThis {
                // The React Native props carry the suggestions plus the current story and user,
                // keyed as the suggestions screen reads them.
                val props: WritableNativeMap? = suggestions?.toWritableMap()

                props?.putString("itemKey", story.id)
                props?.putString("story", story.toJsonString())
                props?.putString("userId", globalCurrentUser?.uid)
                props?.putString("username", globalCurrentUser?.username)

                val bundledProps = Arguments.toBundle(props)
                bundledProps?.let {
                    val args = bundlify {
                        put("react.native.initial.props", bundledProps)
                        put(ARG_STORY_OBJECT, story)
                        put("should.return.to.feed", true)
                    }

                    router.pushController(TransactionHelper.generateTransaction(
                            controller = StoriesSuggestionsController(args),
                            handler = VerticalChangeHandler(150L)
                    ))
                }
            }
        }, 500)

    }

    // Reacts to the player's JZUserAction event codes
    private val videoListener = object: JZUserActionStandard {
        // Maps the player's numeric action codes onto the view-count timer, the finished-video
        // flow and saved progress. Codes not listed are ignored.
        override fun onEvent(type: Int, url: String?, screenType: Int, objects: Array<out Any>?) {
            when (type) {
                // These codes pause the timer, and the next group resumes it.
                3, 5, 12 -> viewCounterCountDown.pauseTimer()
                4, 14, 15 -> viewCounterCountDown.resumeTimer()
                // Logs the finish, marks the video as seen and stops the timer. It then shows the
                // poll when the story has one the user has not voted on, and otherwise the next
                // episode or suggestions.
                6 -> {
                    logAnalytics("Video Finished")

                    presenter.saveUserSeenVideo(story)
                    bindings?.playButton?.fadeIn(250)
                    viewCounterCountDown.stopTimer()

                    if(story.hasPoll && !presenter.getUserHasVoted()) {
                        setupPoll()
                        setupNextEpisode(true, false)
                    } else {
                        setupNextEpisode(false)
                    }
                }
                // Pauses the timer, shows the play button and stores the player's current position
                // under the video URL. playVideo and castVideo later read that position to offer a
                // resume.
                8 -> {
                    viewCounterCountDown.pauseTimer()
                    bindings?.playButton?.fadeIn(250)

                    attemptThis {
                        val position = JZMediaManager.instance().mediaPlayer.currentPosition
                        JZUtils.saveProgress(context, story.vimeoVideoURL, position)
                    }
                }
                // Starts the countdown from the full VIEW_COUNTER_TIME.
                13 -> viewCounterCountDown.startTimer()
            }
        }
    }

    /**
     * Does nothing without a CastProviderActivity, so the flag stays false and a later attach
     * tries again.
     */
    private fun attachMediaRouteButtonIfNeeded() {
        if(isMediaRouteButtonAttached) { return }

        castActivity?.apply {
            bindings?.mediaRouteButtonContainer?.addView(mediaRouteButton)
            isMediaRouteButtonAttached = true
        }
    }

    /**
     * Mirrors the attach and removes the same activity-owned button.
     */
    internal fun detachMediaRouterButtonIfNeeded() {
        if(!isMediaRouteButtonAttached) { return }

        castActivity?.apply {
            bindings?.mediaRouteButtonContainer?.removeView(mediaRouteButton)
            isMediaRouteButtonAttached = false
        }
    }

    /**
     * Registers two cast listeners once. Session-state changes rewrite or hide the casting
     * caption. Session updates hide the play button while this story's URL is casting and show it
     * otherwise.
     */
    private fun setupCastStateObservationIfNeeded() {
        if (isCastStateObservationEnabled) { return }

        castActivity?.apply {
            setOnCastSessionStateChanged(Caster.OnCastSessionStateChanged {
                withBindings {
                    if (isChromecastReady) {
                        castingInfo.text = String.format(
                                getString(
                                        if (isChromecastPlaying) {
                                            R.string.cast_casting_to
                                        } else {
                                            R.string.cast_ready_to_cast
                                        }
                                ),
                                casterInstance.castSession?.castDevice?.friendlyName
                        )

                        castingInfoContainer.show()
                    } else {
                        castingInfoContainer.gone()
                    }
                }
            })
            casterInstance.setOnCastSessionUpdatedListener(Caster.OnCastSessionUpdatedListener {
                withBindings {
                    if (castActivity?.isChromecastPlaying(story.vimeoVideoURL) == true) {
                        playButton.fadeOut(200)
                    } else {
                        playButton.fadeIn(250)
                    }
                }
            })
            isCastStateObservationEnabled = true
        }
    }

    override fun analyticsScreenName() = "Unlocked Video"

    /**
     * Option 0 resumes from the saved progress. Option 1 clears the saved progress first, so
     * playback starts at the beginning. Both call back with false to skip this dialog. Cancel only
     * dismisses.
     */
    private fun displayContinuePlayingDialog(isCasting: Boolean) {
        MaterialDialog.Builder(activity!!)
                .title(story.title)
                .items("Resume Playing Where You Left", "Play From The Beginning")
                .negativeText("Cancel")
                .onNegative { dialog, _ -> dialog.dismiss() }
                .itemsCallback { _, _, position, _ ->
                    when(position) {
                        0 -> if(isCasting) castVideo(false) else playVideo(false)
                        1 -> {
                            JZUtils.clearSavedProgress(context, story.vimeoVideoURL)

                            if(isCasting) castVideo(false) else playVideo(false)
                        }
                    }
                }
                .show()
    }

    /**
     * Attaches the story's identifiers to the event. "public" falls back to false when the story
     * has no series info.
     */
    private fun logAnalytics(event: String) {
        AnalyticsHelper.logEvent(event) {
                mapOf(
                        "video" to story.title,
                        "story_id" to story.id,
                        "series_id" to story.series,
                        "author_id" to story.hostId,
                        "author_username" to story.username,
                        "public" to (story.seriesInfo?.public ?: false)
                )
        }
    }

    /**
     * Returns the parent only when it implements ProgressbarProviderController. Otherwise it
     * returns null, and the progress bar calls do nothing.
     */
    override val progressbarProvider: ProgressbarProviderController? get() {
        return parentController as? ProgressbarProviderController
    }

    // The cast activity is looked up from the root of the controller hierarchy
    internal val castActivity: CastProviderActivity?
        get() {
            // With a parent chain A→B→this, root ends at A and A's activity is used. Without a
            // parent, this controller's own activity is used. When that activity is not a
            // CastProviderActivity the result is null, and every cast call is skipped.
            var root = parentController

            while (root?.parentController != null) {
                root = root.parentController
            }

            return when {
                root != null -> root.activity as? CastProviderActivity
                else -> activity as? CastProviderActivity
            }
        }

    /**
     * Holds the layout's views by id. bind links them to the inflated view through ButterKnife and
     * returns the Unbinder.
     */
    inner class UnlockedVideoControllerBinder: FieldsBinder {
        @BindView(R.id.unlocked_video_vote) lateinit var voteButton: Button
        @BindView(R.id.unlocked_video_poll_question) lateinit var pollQuestion: TextView
        @BindView(R.id.unlocked_video_track_list) lateinit var trackListButton: Button
        @BindView(R.id.unlocked_video_next_episode) lateinit var nextEpisodeButton: Button
        @BindView(R.id.unlocked_video_read_episode_banner_container) lateinit var unlockedReadEpisodeButtonContainer: FrameLayout
        @BindView(R.id.unlocked_video_read_episode_banner) lateinit var unlockedReadEpisodeButton: View
        @BindView(R.id.unlocked_video_loader_container) lateinit var loader: FrameLayout
        @BindView(R.id.unlocked_video_toolbar_title) lateinit var toolbarTitle: TextView
        @BindView(R.id.unlocked_video_thumbnail) lateinit var videoThumbnail: SimpleDraweeView
        @BindView(R.id.unlocked_video_play_button) lateinit var playButton: ImageButton

        @BindView(R.id.unlocked_video_media_route_button_container) lateinit var mediaRouteButtonContainer: FrameLayout
        @BindView(R.id.unlocked_video_cast_info_container) lateinit var castingInfoContainer: LinearLayout
        @BindView(R.id.unlocked_video_cast_info) lateinit var castingInfo: TextView

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }
}
