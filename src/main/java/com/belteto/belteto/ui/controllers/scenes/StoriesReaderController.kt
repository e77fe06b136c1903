/*
 * Drives the story reading screen: it takes a story id or a story object from its arguments, asks
 * the presenter for the story, series info and sections, and reveals one section per swipe on the
 * strike surface, buying the story first if the user has not bought it. Presenter callbacks such
 * as onStoryReady, onStorySectionsReady and onStoryBought write into shared fields (story,
 * sections, storyBought, storyCharacters), which are then sent to the Epoxy adapter controller as
 * one model. A long press switches to auto-strike, where an Rx2Timer reveals sections one after
 * another, each delay being the read time the presenter gives for the next section. Countdown
 * timers retry suggestions and analytics until their data arrives, and timers, sounds and
 * observers are stopped in onPreDetach.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.epoxy.EpoxyRecyclerView
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.dp2px
import com.bixlabs.bkotlin.getDisplayMetrics
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.crashlytics.android.Crashlytics
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ResetVoteEvent
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.common.listeners.SwipeTouchListener
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.CharacterColorHelper
import com.belteto.belteto.common.utils.Rx2Timer
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.storyCreationType
import com.belteto.belteto.domain.models.feed.hasVideo
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.models.StoriesReaderAdapterModel
import com.belteto.belteto.mvp.presenter.scenes.StoryReaderPresenter
import com.belteto.belteto.mvp.view.scenes.StoryReaderContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.adapters.controllers.StoryAdapterController
import com.belteto.belteto.ui.adapters.listeners.EndOfStoryListener
import com.belteto.belteto.ui.animations.StrikeAnimation
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.json.JSONObject
import timber.log.Timber

/**
 * Screen controller for one story; it also implements the presenter's view contract, so the
 * presenter calls back into the on* methods below.
 */
class StoriesReaderController(args: Bundle) :
        BaseMvpRxController<StoryReaderContract.View, StoryReaderPresenter, StoriesReaderController.StoryReaderControllerBinder>(args),
        StoryReaderContract.View {

    internal var adapterController: StoryAdapterController by clearAfterDestroy()

    /**
     * Set only when the story was opened by id; onChangeEnded then relies on it, with a non-null
     * assertion, to fetch the story.
     */
    private var storyId: String? = null

    internal var storyType: String? = null

    internal var isAutoStriking = false
    /**
     * Non-null while auto-strike has been started and not stopped; pausing keeps the instance so a
     * later long press can resume it.
     */
    private var autoStrikeTimer: Rx2Timer? = null

    // All the necessary analytics information is present in story
    // except for source & source category
    // This is why we store these two in this controller.
    private var analyticsSourceCategory: String? = null
    private var analyticsSource: String? = null
    /**
     * Set when previously read sections are restored and sent with every analytics event as
     * "archived".
     */
    private var isArchivedStory: Boolean = false

    private var countdownForSuggestions: CountDownTimer? = null
    private var countdownForRetryingSuggestions: CountDownTimer? = null

    private var countdownForRetryingAnalytics: CountDownTimer? = null

    internal var story: FeedStoryModel? = null

    /**
     * Maps each character name to a color, chosen by the character's index in story.characters;
     * the LinkedHashMap keeps that first-seen order.
     */
    internal var storyCharacters: MutableMap<String, Int> = LinkedHashMap()

    internal var strikeAnimation: StrikeAnimation by clearAfterDestroy()

    /**
     * Delay in milliseconds before auto-strike reveals the next section; zero reveals at once and
     * -1 makes startAutoStrike return without starting.
     */
    private var currentLineReadTime: Long = 0

    /**
     * Read by displayHintIfNeeded; while it is false the strike hint is shown two seconds after
     * the surface appears.
     */
    internal var hasStroke = false

    /**
     * Sections revealed so far; the adapter model uses it and its size sets the scroll target.
     */
    internal var sections: MutableList<StorySectionModel> = ArrayList()

    /**
     * At most one player lives here; each new sound stops and releases the previous one first.
     */
    private var matchSoundPlayer: MediaPlayer? = null

    /**
     * Decides whether a swipe reveals the next section or starts a purchase; host, writer and
     * archived reads force it to true.
     */
    internal var storyBought = false

    init {
        // With this mode Conductor keeps the view while the controller is detached, so bindings
        // survive pushing another controller on top.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_stories_reader, container, false)
    }

    override fun createPresenter() = StoryReaderPresenter()

    override fun createFieldsBinder() = StoryReaderControllerBinder()

    /**
     * Lifecycle
     */

    override fun onCreate() {
        // A story id wins; the parcelable object is read only when no id was passed.
        storyId = args.getString(ARG_STORY_ID)
        if (storyId == null) {
            // If reading the object throws, the user sees an error and the controller pops itself
            // before any view work.
            runCatching { story = args.getParcelable<Parcelable>(ARG_STORY_OBJECT) as? FeedStoryModel }.onFailure {
                if (Timber.treeCount() > 0) Timber.e("Attempted to read a story but no story object nor story id was received")
                globalErrorHandler.postError(getString(R.string.error_reading_story))
                router.popCurrentController()
            }
        }

        analyticsSourceCategory = args.getString(ARG_SOURCE_CATEGORY)
        analyticsSource = args.getString(ARG_SOURCE)

        storyBought = args.getBoolean(ARG_STORY_ALREADY_BOUGHT)
        storyType = args.getString(ARG_STORY_TYPE)

        adapterController = StoryAdapterController()
        // Filtering duplicates is turned on because sections and the end-of-story state are pushed
        // to the adapter again on several callbacks.
        adapterController.setFilterDuplicates(true)
    }

    override fun onViewInflated(view: View) {

        // Only a story passed as an object is known here; a story opened by id gets the same
        // toolbar and character setup later in onStoryReady.
        if (story != null) {

            setupToolbar()
            setupStoryCharacters()
            if(story?.isSeries() == true && story?.hasVideo() == true) setupUnlockVideo()
        }
        setupStrikeAnimation()
        setupStrikeSurface()
        // The strike animation must be created before this binding step, which may use it.
        withBindings(StoriesReaderControllerOnViewInflated(this))
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        // Loading runs only when the controller is pushed in, not when it comes back into view
        // after a pop, so sections are not fetched twice.
        if (changeType == ControllerChangeType.PUSH_ENTER) {
            // Check if object is declared. If not, Request data from network
            val storyObject = story
            if (storyObject == null) {
                // If the story was neither passed as an object nor as an id, onCreate has already
                // popped the screen.
                presenter.getStory(storyId!!)
            } else {
                if (storyObject.isSeries())
                    presenter.getSeriesInfo(storyObject)
                else
                    presenter.getStorySections(storyObject)
            }

            // After opening a story there are no reasons to remember previous Suggestion
            // or the previous reader view
            router.removeAllControllersThatMatch(StoriesReaderController::class.java, true)
            router.removeAllControllersThatMatch(StoriesSuggestionsController::class.java, false)
        }

    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // Comment count observing restarts on every attach, matching the stop in onPreDetach.
        if (story != null && storyBought) presenter.startObservingCommentsCount(story?.id)

        // Every attach resets the strike animation and auto-strike state, so returning to the
        // screen never continues a running auto-strike.
        strikeAnimation.stop()
        strikeAnimation.resetAnimation()
        currentLineReadTime = 0
        isAutoStriking = false
        runCatching { hideKeyboard(activity) }
    }

    /**
     * Cleanup here runs on every detach, including when another controller is pushed on top,
     * because the view itself is retained.
     */
    override fun onPreDetach(controller: Controller, view: View) {

        runCatching {
            matchSoundPlayer?.stop()
            matchSoundPlayer?.release()
        }
        matchSoundPlayer = null
        presenter.stopObservingCommentsCount()

        bindings?.progressBar?.gone()
        if (autoStrikeTimer != null) {
            // The UI restore must run before the timer is dropped and only while isAutoStriking is
            // still true, or the auto-strike controls would stay on screen.
            restoreUIFromAutoStrikeMode()
            autoStrikeTimer?.stop()
            autoStrikeTimer = null
        }

        // Cancelling the countdowns keeps their onFinish callbacks from reopening suggestions or
        // logging analytics after the user has left.
        countdownForSuggestions?.cancel()
        countdownForRetryingSuggestions?.cancel()
        countdownForRetryingAnalytics?.cancel()

        super.onPreDetach(controller, view)
    }

    override fun onDestroyView(view: View) {
        // The listener and adapter are cleared so the destroyed view holds no references back to
        // this controller.
        strikeAnimation.setStrikeAnimationListener(null)
        bindings?.recyclerView?.adapter = null
        disposeSubscriptions()
        KBus.post(ResetVoteEvent(null, null, true))
        super.onDestroyView(view)
    }

    /**
     * Story Reader View
     */

    override fun onStoryLoading() {
        bindings?.progressBar?.show()
    }

    /**
     * Called after fetching by id; it repeats the setup that onViewInflated skipped and then
     * continues to section loading.
     */
    override fun onStoryReady(story: FeedStoryModel) {
        this.story = story

        setupToolbar()
        setupStoryCharacters()

        if (story.isSeries() && story.vimeoVideoURL.isNotBlank()) {
            setupUnlockVideo()
        }

        presenter.getStorySections(story)
    }

    override fun onStoryNotFound() {
        getHud()?.hideHUD()
        bindings?.progressBar?.gone()
        globalErrorHandler.postError("The story you are looking for has not been found.")
        router.popCurrentController()
    }

    /**
     * Runs when the presenter has the sections; it either restores already-read sections or starts
     * a fresh read with an empty list.
     */
    override fun onStorySectionsReady() {

        if (!presenter.hasNextStorySection()) {
            bindings?.progressBar?.gone()
            val ex = null as? Exception // Just to define an type
            if (Timber.treeCount() > 0) Timber.e(ex, "Story (${story?.id} | ${story?.storyCreationType}) has 0 sections")
            globalErrorHandler.postError(getString(R.string.error_reading_story))
            router.popCurrentController()
        }

        // Hosts and writers read their own stories without the purchase step.
        if (isUserHostOrWriter()) storyBought = true

        presenter.startObservingCommentsCount(null)

        // Grossly estimate the read time in minutes, assuming about 3 seconds per line
        this.story?.readTime = max(1, presenter.getStorylTotalLinesCount() * 3 / 60).toLong()

        // Make sure that if you try to read a story partially read, you MUST have bought it
        val previouslyReadSections = presenter.getPreviouslyReadSections()
        withBindings {
            // Any previously read section means the user already paid, so the list is restored and
            // the story is treated as bought.
            if (previouslyReadSections.isNotEmpty()) {
                isArchivedStory = true // log to analytics
                storyBought = true // don't want to buy archived stories
                sections.addAll(previouslyReadSections)
                val hasReachedEnd = !presenter.hasNextStorySection()

                adapterController.setData(StoriesReaderAdapterModel(story, storyCharacters, sections, storyBought, hasReachedEnd), endOfStoryListener)

                // A story already read to the end hides all strike controls, since there is
                // nothing left to reveal.
                if (hasReachedEnd) {
                    strikeSurface.gone()
                    strikeAnimationLayer.gone()
                    strikeHint.gone()

                    val currentStory = story
                    if (currentStory != null && currentStory.isSeries()) {

                        if (currentStory.hasVideo()) {
                            // A video shown first is not offered again here; otherwise the unlock
                            // button appears at the end.
                            if (!currentStory.showVideoFirst)
                                unlockVideoContainer.show()
                        } else {
                            // A series without a video offers the next episode, if the presenter
                            // returns one, instead of the strike surface.
                            presenter.getNextEpisodeIfSeries(currentStory)?.also { nextStoryId ->
                                setupNextEpisodeButton(nextStoryId)
                                strikeSurface.hide()
                                nextEpisodeContainer.show()
                            }
                        }
                        // The longer delay lets the restored list lay out before scrolling to its
                        // last item.
                        scrollToBottomOfStory(100)
                    } else {
                        // Story is a finished story but not a series
                        scrollToBottomOfStory()
                    }
                } else {
                    strikeSurface.fadeIn(250)
                    scrollToBottomOfStory(250)
                    displayHintIfNeeded()
                    logAnalyticsInformation("Opened Story")
                }
            } else {
                strikeSurface.fadeIn(250)
                displayHintIfNeeded()
                // A fresh read starts with an empty section list and hasReachedEnd false, so the
                // first swipe reveals the first section.
                adapterController.setData(StoriesReaderAdapterModel(story, storyCharacters, ArrayList(), storyBought, false), endOfStoryListener)
                logAnalyticsInformation("Opened Story")
            }
        }

        bindings?.progressBar?.gone()
        bindings?.commentsButton?.show()
        // Suggestions are requested early so they are usually ready when the end of the story
        // shows them.
        presenter.requestStoriesSuggestions(story!!)
    }

    override fun onStoryReceivedLike(count: Long, isLike: Boolean) {
        // The received count is adjusted by one toward the new vote: count 10 with a like gives
        // 11, without gives 9.
        story?.likesCount = (if (isLike) count + 1 else count - 1)
        story?.liked = isLike
        // The adapter is rebuilt only when the end card is visible, since only that card shows the
        // like state.
        if (!presenter.hasNextStorySection() && presenter.storyHasFinishedLoading()) {
            val model = StoriesReaderAdapterModel(story, storyCharacters, sections, storyBought, true)
            adapterController.setData(model, endOfStoryListener)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onStoryReceivedComment(count: Long) {
        story?.commentsCount = count
        withBindings(StoriesReaderControllerCommentsCountUpdate(count))
    }

    /**
     * Callback of a purchase; a purchase started by long press continues straight into
     * auto-strike, otherwise it reveals the first section.
     */
    override fun onStoryBought(shouldAutoStrike: Boolean) {
        storyBought = true
        getHud()?.hideHUD()
        if (shouldAutoStrike) {
            playAutoStrikeSound()
            // The UI switch runs before startAutoStrike sets isAutoStriking, because
            // setUIonAutoStrikeMode acts only while it is still false.
            setUIonAutoStrikeMode()
            startAutoStrike()
        } else {
            getNextStorySection()
        }
    }

    override fun onBlazeNeededToBuyStory(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long) {
        // With too little currency the reader pops itself before the dialog is shown, since an
        // unbought story cannot be read.
        storyBought = false
        getHud()?.hideHUD()
        displayNotEnoughBlazeDialog(currentBlazeAmount, neededBlazeAmount, null, true)
    }

    override fun onBlazeNeededToLike(storyId: String, currentBlazeAmount: Long, neededBlazeAmount: Long) {
        // Lacking currency for a vote only shows the dialog and keeps the reader open.
        displayNotEnoughBlazeDialog(currentBlazeAmount, neededBlazeAmount, "vote for", false)
    }

    private fun getNextStorySection() {

        // Offline swipes do nothing, with no message.
        if (!globalNetworkStatus) return

        // Buying the story
        if (!storyBought) {
            getHud()?.showHUD()
            // The purchase result arrives in onStoryBought or onBlazeNeededToBuyStory; this path
            // passes false, while the long-press path passes true.
            presenter.buyStory(story!!.id, false)

            return
        }

        // Reading the story
        val storySection = presenter.getNextStorySection()
        // The check runs after taking the section, so it is true when the section just taken was
        // the last one.
        val reachedTheEnd = !presenter.hasNextStorySection()

        storySection?.also { withBindings(NextStorySectionAction(it, this, reachedTheEnd)) }
    }

    internal val endOfStoryListener: EndOfStoryListener = StoriesReaderEndOfStoryListener(this)

    /**
     * Buttons setup
     */

    private fun setupStrikeSurface() {
        // Swipe codes 1, 2 and 5 reveal a section with the matching animation direction, and are
        // ignored while auto-strike runs.
        bindings?.strikeSurface?.run {
            setOnTouchListener(SwipeTouchListener(this@StoriesReaderController.context) { swipeGesture, _ ->
                when (swipeGesture) {
                    1 -> {
                        if (!isAutoStriking) {
                            strikeAnimation.setAnimationDirection(2)
                            getNextStorySection()
                        }
                    }
                    2 -> {
                        if (!isAutoStriking) {
                            strikeAnimation.setAnimationDirection(1)
                            getNextStorySection()
                        }
                    }
                    5 -> {
                        if (!isAutoStriking) {
                            strikeAnimation.setAnimationDirection(1)
                            getNextStorySection()
                        }
                    }
                    // Long press starts (or resumes) auto-striking
                    6 -> {
                        // A long press on an unbought story first buys it, asking for auto-strike
                        // once the purchase completes.
                        if (!storyBought) {
                            getHud()?.showHUD()
                            presenter.buyStory(story!!.id, true)
                        } else {
                            playAutoStrikeSound()
                            setUIonAutoStrikeMode()
                            // A paused timer is resumed rather than replaced; any other state
                            // starts a fresh chain.
                            if (autoStrikeTimer != null && autoStrikeTimer!!.isPause)
                                resumeAutoStrike()
                            else
                                startAutoStrike()
                        }
                    }
                }
            })
        }

        bindings?.pauseAutoStrike?.run {
            setOnClickListener { pauseAutoStrike() }
        }
    }

    private fun setupStrikeAnimation() {
        // When no activity is attached the width falls back to 750 pixels; the height is 70 dp
        // converted to pixels.
        strikeAnimation = StrikeAnimation(context, activity?.getDisplayMetrics()?.widthPixels ?: 750, context.dp2px(70))
        strikeAnimation.setOneShot(true)
    }

    private fun setupStoryCharacters() {
        story?.characters?.forEachIndexed { index, character ->
            val characterColor = CharacterColorHelper.getCharacterColor(index)
            storyCharacters[character] = characterColor
        }
    }

    private fun setupToolbar() {
        withBindings(StoriesReaderControllerSetupToolbar(this))
    }

    private fun setupUnlockVideo() {
        bindings?.unlockVideoButton?.setOnClickListener {
            // Stories whose video comes first do not open it again from here.
            if (story?.showVideoFirst == true) return@setOnClickListener
            val bundle = Bundlify().apply {
                // The unlocked video screen gets the story, a bought flag and the cached
                // suggestions, if any are loaded yet.
                put(StoriesReaderController.ARG_STORY_OBJECT, story!!)
                put("has.bought.story.when.reading", true)
                presenter.getStoriesSuggestions()?.let { suggestions ->
                    put("story.suggestions", suggestions)
                }
            }.bundle
            val readerController = UnlockedVideoController(bundle)
            router.pushController(TransactionHelper.generateTransaction(readerController))
        }
    }

    internal fun setupNextEpisodeButton(seriesEpisodeStoryId: String) {
        bindings?.nextEpisodeButton?.setOnClickListener {
            // The next episode opens in a new reader by id, which then loads it through the
            // presenter.
            val bundle = Bundlify().put(ARG_STORY_ID, seriesEpisodeStoryId).bundle
            val nextStory = StoriesReaderController(bundle)
            router.pushController(TransactionHelper.generateTransaction(nextStory))
        }
    }

    /**
     * Sound Management
     */

    internal fun playStrikeSound() {
        // Errors from the media player are swallowed, so a failed sound never stops reading.
        runCatching {
            if (matchSoundPlayer != null) {
                matchSoundPlayer?.stop()
                matchSoundPlayer?.release()
            }
            matchSoundPlayer = MediaPlayer.create(context, R.raw.match_strike)
            matchSoundPlayer?.start()
        }
    }

    private fun playAutoStrikeSound() {
        runCatching {
            if (matchSoundPlayer != null) {
                matchSoundPlayer?.stop()
                matchSoundPlayer?.release()
            }
            matchSoundPlayer = MediaPlayer.create(context, R.raw.auto_strike)
            matchSoundPlayer?.start()
        }
    }

    /**
     * AutoStrike Mode
     */

    private fun startAutoStrike() {
        // Each run is one-shot: take(1) emits once after currentLineReadTime, then the emit
        // handler starts a new run with the delay of the next section.
        if (currentLineReadTime == -1L) return
        isAutoStriking = true
        autoStrikeTimer = Rx2Timer.builder()
                .initialDelay(currentLineReadTime)
                .period(currentLineReadTime)
                .unit(TimeUnit.MILLISECONDS)
                .take(1)
                .onEmit(Consumer<Long> {
                    // The next delay is read before the section is revealed; for example a read
                    // time of 3000 makes the next section appear three seconds later.
                    currentLineReadTime = presenter.getNextStorySectionReadTime()
                    getNextStorySection()
                    autoStrikeTimer?.stop()
                    // The chain ends by itself after the last section or once a pause has cleared
                    // isAutoStriking.
                    if (presenter.hasNextStorySection() && isAutoStriking)
                        startAutoStrike()
                    else
                        isAutoStriking = false
                })
                .onError(Consumer<Throwable> { throwable ->
                    if (Timber.treeCount() > 0) Timber.e(throwable, "Error while auto-striking on story ${story?.id ?: "?"}")
                    // A timer error ends auto-strike without changing the UI.
                    isAutoStriking = false
                })
                .build()
        autoStrikeTimer?.start()
    }

    internal fun pauseAutoStrike() {
        if (autoStrikeTimer != null) {
            // The UI restore runs before isAutoStriking is cleared, because
            // restoreUIFromAutoStrikeMode does nothing once it is false.
            restoreUIFromAutoStrikeMode()
            autoStrikeTimer?.pause()
            isAutoStriking = false
        }
    }

    private fun resumeAutoStrike() {
        if (autoStrikeTimer != null && autoStrikeTimer!!.isPause) {
            autoStrikeTimer?.stop()
            // Resuming replaces the paused timer with a new one whose zero delay reveals the next
            // section at once.
            currentLineReadTime = 0
            startAutoStrike()
        }
    }

    private fun setUIonAutoStrikeMode() {
        // The guard keeps the UI switch from running again while auto-strike is already active.
        if (!isAutoStriking) {
            withBindings(StoriesReaderControllerSetUIonAutoStrikeMode)
        }
    }

    private fun restoreUIFromAutoStrikeMode() {
        if (isAutoStriking) {
            withBindings(StoriesReaderControllerRestoreUIFromAutoStrikeMode)
        }
    }

    /**
     * Stories Suggestions
     */

    internal fun displayStoriesSuggestions() {

        // check if data is available
        val suggestionsResponseApiModel = presenter.getStoriesSuggestions()
        // Suggestions not loaded yet are polled again every second until the presenter returns
        // them.
        if (suggestionsResponseApiModel == null) { // else start timer for 1 sec and check again
            countdownForRetryingSuggestions = object: CountDownTimer(1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    displayStoriesSuggestions()
                }
            }
            countdownForRetryingSuggestions?.start()
            return
        }


        story?.also {
            val lastLineReadTime = presenter.getLastSectionReadTime()
            // The read time of the last section is passed three times to the suggestions
            // countdown; the timer is kept so onPreDetach can cancel it.
            countdownForSuggestions = SuggestionsCountDownTimer(it, lastLineReadTime, lastLineReadTime, lastLineReadTime, this, suggestionsResponseApiModel)
            countdownForSuggestions?.start()
        }

    }

    /**
     * Other
     */

    private fun scrollToBottomOfStory(withDelay: Long = 0) {

        // The delayed scroll runs after layout and is wrapped in runCatching because the view may
        // be gone by then.
        if (withDelay > 0)
            Handler(context.mainLooper).postDelayed(
                    {
                        // The target is sections.size + 1, which points past the revealed sections
                        // to the item after them.
                        runCatching { bindings?.recyclerView?.smoothScrollToPosition(sections.size + 1) }
                    }, withDelay
            )
        else
            bindings?.recyclerView?.smoothScrollToPosition(sections.size + 1)
    }

    private fun displayNotEnoughBlazeDialog(currentBlazeAmount: Long, neededBlazeAmount: Long, actionType: String?, withPop: Boolean) {
        val bundle = Bundlify().apply {
            story?.id?.also { put("buy.blaze.story.id", it) }
            actionType?.also { put("buy.blaze.action.type", it) }
            put("buy.blaze.balance", currentBlazeAmount)
            put("buy.blaze.needed", neededBlazeAmount)
        }.bundle
        // Popping before showing the dialog lets the dialog appear on the screen below the reader.
        if (withPop) router.popCurrentController()
        val controller = EmptyBlazeDialogController(bundle)
        controller.showDialog(router, "EmptyBlazeDialog")
    }

    internal fun logAnalyticsInformation(withName: String) {

        // Logging to amplitude
        if (story?.commentsCount == -1L || story?.votesCount == -9999999L) {
            countdownForRetryingAnalytics = object: CountDownTimer(1500, 1500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    logAnalyticsInformation(withName)
                }
            }
            if (Timber.treeCount() > 0) Timber.i("Not enough analytics information is present yet. Retrying in 1.5 seconds...")
            countdownForRetryingAnalytics?.start()
            return
        }

        // Only a finished story also updates the user's stored traits.
        if (withName == "Finished Story") {
            AnalyticsHelper.updateUserTraits(StoriesReaderControllerReaderUserTraits)
        }
        runCatching {
            val user = globalCurrentUser
            // Lines read come from the current user's per-story map and default to 0 when the user
            // or entry is missing.
            val linesRead = user?.linesRevealed?.get(story?.id) ?: 0

            val bundle = mutableMapOf<String, Any?>(
                    "story_id" to story?.id,
                    "title" to story?.title,
                    "author_username" to story?.username,
                    "author_user_id" to story?.hostId,
                    "category" to story?.category,
                    "line count" to presenter.getStorylTotalLinesCount(),
                    "comment_count" to story?.commentsCount,
                    "vote_count" to story?.votesCount,
                    "lines_read" to linesRead,
                    "strike_count" to (if ((story?.strikesCount ?: -1L) < 0L) 0L else story?.strikesCount),
                    "archived" to isArchivedStory,
                    "promoted" to (story?.promoted ?: false)
            )

            // Source values passed in the arguments are added only when they are not blank.
            if (analyticsSource != null && analyticsSource!!.isNotBlankOrEmpty()) {
                bundle["source"] = analyticsSource
            }

            if (analyticsSourceCategory != null && analyticsSourceCategory!!.isNotBlankOrEmpty()) {
                bundle["source_category"] = analyticsSourceCategory
            }

            story?.also {
                if (it.isSeries()) {
                    bundle["series_id"] = it.seriesInfo?.id
                }
            }

            // Every event carries the same property map, sent to Amplitude and also stored as the
            // last action for crash reports.
            Amplitude.getInstance().logEvent(withName, JSONObject(bundle))
            Crashlytics.setString("last action", withName)
        }
    }

    /**
     * True when the current user is the host or appears among the story's writers; with no writers
     * map the second check is false.
     */
    private fun isUserHostOrWriter() = story?.hostId == globalCurrentUser?.uid || (story?.writers?.containsKey(globalCurrentUser?.uid) ?: false)

    private fun displayHintIfNeeded() {
        Handler(context.mainLooper).postDelayed(
                {
                    runCatching {
                        if (!hasStroke) {
                            bindings?.strikeHint?.alpha = 0F
                            bindings?.strikeHint?.show()
                            bindings?.strikeHint?.fadeIn()
                        }
                    }
                }, 2000
        )
    }

    /**
     * Misc.
     */

    private fun getHud(): HudProviderActivity? {
        // The walk climbs parentController links to the topmost controller and uses its activity,
        // falling back to this controller's own activity.
        var activity: Activity? = null
        var routerNavigator: Controller? = parentController
        var nextRouter: Controller? = parentController

        while (nextRouter != null) {
            routerNavigator = nextRouter
            nextRouter = nextRouter.parentController
        }

        if (routerNavigator != null) {
            activity = routerNavigator.activity
        } else {
            activity = getActivity()
        }

        // Returns null when that activity does not provide a HUD, so every HUD call here is
        // null-safe.
        return activity as? HudProviderActivity
    }

    /**
     * Holds the view references bound with ButterKnife; the controller reaches them through
     * bindings or withBindings.
     */
    inner class StoryReaderControllerBinder : FieldsBinder {

        @BindView(R.id.loading_progressbar)
        lateinit var progressBar: ProgressBar

        @BindView(R.id.stories_reader_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView

        @BindView(R.id.stories_reader_toolbar_title)
        lateinit var toolbarTitle: TextView

        @BindView(R.id.stories_reader_toolbar_author)
        lateinit var toolbarAuthor: TextView

        // Strike
        @BindView(R.id.stories_reader_swipe_surface)
        lateinit var strikeSurface: View

        @BindView(R.id.stories_reader_swipe_layer)
        lateinit var strikeAnimationLayer: View

        @BindView(R.id.stories_reader_strike_hint)
        lateinit var strikeHint: TextView

        @BindView(R.id.stories_reader_pause_autostrike)
        lateinit var pauseAutoStrike: TextView

        // Unlock Video
        @BindView(R.id.stories_reader_unlock_video_container)
        lateinit var unlockVideoContainer: FrameLayout

        @BindView(R.id.stories_reader_unlock_video)
        lateinit var unlockVideoButton: View

        // Next Episode
        @BindView(R.id.stories_reader_next_episode_container)
        lateinit var nextEpisodeContainer: FrameLayout

        @BindView(R.id.stories_reader_next_episode)
        lateinit var nextEpisodeButton: View

        // Bottom buttons
        @BindView(R.id.stories_reader_comments_button)
        lateinit var commentsButton: ImageButton

        @BindView(R.id.stories_reader_comments_count)
        lateinit var commentsCount: TextView

        /**
         * Binds every annotated field to views found in the controller's view; the returned
         * Unbinder releases them.
         */
        override fun bind(controllerView: View): Unbinder {
            return ButterKnife.bind(this, controllerView)
        }

    }

    override fun analyticsScreenName() = "Story Reader"

    /**
     * Keys for the argument bundle read in onCreate; callers building the bundle must use these
     * exact strings.
     */
    companion object {
        const val ARG_STORY_ID = "story.id"
        const val ARG_SOURCE_CATEGORY = "source.category"
        const val ARG_SOURCE = "source"
        const val ARG_STORY_ALREADY_BOUGHT = "story.already.bought"
        const val ARG_STORY_TYPE = "story.type"
        const val ARG_STORY_OBJECT = "story.object"
    }

}
