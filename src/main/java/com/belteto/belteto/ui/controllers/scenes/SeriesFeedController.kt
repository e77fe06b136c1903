/*
 * Shows the story feed of one series in an Epoxy list and routes taps on its items to reader,
 * watcher, video or profile screens. onCreate reads the series id and builds the adapter
 * controller, and onViewInflated wires the list to that controller and the close button to pop
 * this screen. On each attach the screen either asks the presenter to load the feed, when the
 * adapter is empty, or only resumes observing it. Observing stops on each detach. The presenter
 * answers through onFeedLoaded, updateFeed or onFeedFailedToLoad, and each answer rebuilds the
 * adapter data with the same click listener.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.longToast
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsStorySource
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.utils.ShareHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.domain.models.series.isVideoSeries
import com.belteto.belteto.mvp.presenter.scenes.SeriesFeedPresenter
import com.belteto.belteto.mvp.view.scenes.SeriesFeedContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.adapters.controllers.SeriesFeedAdapterController
import com.belteto.belteto.ui.adapters.listeners.SeriesClickListener
import com.belteto.belteto.ui.changehandlers.CircularRevealChangeHandler
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import timber.log.Timber

class SeriesFeedController(args: Bundle) :
    BaseMvpController<SeriesFeedContract.View, SeriesFeedPresenter, SeriesFeedController.SeriesFeedControllerBinder>(args), SeriesFeedContract.View {

    /**
     * [Bundle] arguments
     */
    companion object {
        /**
         * Key under which callers pass the series id; onCreate reads it with an empty-string
         * default.
         */
        const val ARG_SERIES_ID = "series.id"
    }

    /**
     * Handles clicks on the items of this feed.
     */
    private val seriesClickListener = object : SeriesClickListener {
        // showVideoFirst is checked before videoOnly, so a story with both flags opens
        // UnlockedVideoController; with neither flag set, the reader opens. Every branch passes
        // the story object and the series-feed source.
        override fun onEpisodeClick(story: FeedStoryModel, view: View) {
            // The reveal grows from the tapped view to the list; bindings!! throws if the views
            // are already unbound.
            val changeHandler = CircularRevealChangeHandler.create(sourceView = view, destView = bindings!!.recyclerView)

            val targetRouterTransaction: RouterTransaction = if (story.showVideoFirst) {
                val argsBundle = Bundlify().apply {
                    put("story.object", story)
                    put("source", AnalyticsStorySource.SERIES_FEED.source)
                }.bundle
                TransactionHelper.generateTransaction(controller = UnlockedVideoController(argsBundle), handler = changeHandler)
            } else if (story.videoOnly) {
                val argsBundle = Bundlify().apply {
                    put("story.object", story)
                    put("source", AnalyticsStorySource.SERIES_FEED.source)
                }.bundle
                TransactionHelper.generateTransaction(
                    controller = StoriesWatcherController(argsBundle),
                    handler = changeHandler
                )
            } else {
                val argsBundle = Bundlify().apply {
                    put("story.object", story)
                    put("source", AnalyticsStorySource.SERIES_FEED.source)
                }.bundle
                TransactionHelper.generateTransaction(
                    controller = StoriesReaderController(argsBundle),
                    handler = changeHandler
                )
            }

            router.pushController(targetRouterTransaction)

        }

        override fun onShareClick(series: SeriesModel) {
            fun shareSeries(link: String) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, link)
                startActivity(shareIntent)
            }

            // The link comes from the presenter's current series, not the series argument; only
            // when it is blank does ShareHelper build one, and the callback then sends it as the
            // same plain-text ACTION_SEND intent.
            val seriesShareLink: String = presenter.getCurrentSeriesFeed().first.shareLink
            if (seriesShareLink.isNotBlank()) {
                shareSeries(seriesShareLink)
            } else {
                ShareHelper.shareSeries(context = context, series = series, callback = {
                    shareSeries(it)
                })
            }
        }

        override fun onReadNowClick(view: View) {
            // Opens the first story of the presenter's current list, or does nothing when that
            // list is empty. Here only videoOnly picks the watcher, and showVideoFirst is not
            // checked.
            val mostRecentStory: FeedStoryModel? = presenter.getCurrentSeriesFeed().second.firstOrNull()
            mostRecentStory?.let { story: FeedStoryModel ->
                val changeHandler = CircularRevealChangeHandler.create(sourceView = view, destView = bindings!!.recyclerView)
                val targetRouterTransaction: RouterTransaction = if (story.videoOnly) {
                    val argsBundle = Bundlify().apply {
                        put("story.object", story)
                        put("source", AnalyticsStorySource.SERIES_FEED.source)
                    }.bundle
                    TransactionHelper.generateTransaction(
                        controller = StoriesWatcherController(argsBundle),
                        handler = changeHandler
                    )
                } else {
                    val argsBundle = Bundlify().apply {
                        put("story.object", story)
                        put("source", AnalyticsStorySource.SERIES_FEED.source)
                    }.bundle
                    TransactionHelper.generateTransaction(
                        controller = StoriesReaderController(argsBundle),
                        handler = changeHandler
                    )
                }
                router.pushController(targetRouterTransaction)
            }
        }

        override fun onKeepReadingClick(storyId: String, view: View) {
            val changeHandler = CircularRevealChangeHandler.create(sourceView = view, destView = bindings!!.recyclerView)

            // The destination is chosen by the series type rather than by a story, and only the
            // story id is passed under "story.id" instead of the story object.
            val targetRouterTransaction: RouterTransaction = if (presenter.getCurrentSeriesFeed().first.isVideoSeries()) {
                val argsBundle = Bundlify().apply {
                    put("story.id", storyId)
                    put("source", AnalyticsStorySource.SERIES_FEED.source)
                }.bundle
                TransactionHelper.generateTransaction(
                    controller = StoriesWatcherController(argsBundle),
                    handler = changeHandler
                )
            } else {
                val argsBundle = Bundlify().apply {
                    put("story.id", storyId)
                    put("source", AnalyticsStorySource.SERIES_FEED.source)
                }.bundle
                TransactionHelper.generateTransaction(
                    controller = StoriesReaderController(argsBundle),
                    handler = changeHandler
                )
            }

            router.pushController(targetRouterTransaction)
        }

        override fun onAvatarClick(series: SeriesModel) {
            // Opens the host's profile with the default transition, since no change handler is
            // given.
            val argsBundle = Bundlify().apply { put("user.id", series.hostId) }.bundle
            val targetRouterTransaction: RouterTransaction =
                TransactionHelper.generateTransaction(controller = UserProfileWrapperController(argsBundle))
            router.pushController(targetRouterTransaction)
        }
    }

    /**
     * Assigned in onCreate; every later lifecycle callback reads it, so it must be set before the
     * view is inflated or attached.
     */
    private var adapterController: SeriesFeedAdapterController by clearAfterDestroy()

    private var seriesId: String = ""

    init {
        // RETAIN_DETACH keeps the view and its list data while detached, which is why onPostAttach
        // can find a non-empty adapter and skip the reload.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_series_feed, container, false)
    }

    override fun createPresenter(): SeriesFeedPresenter {
        return SeriesFeedPresenter()
    }

    override fun createFieldsBinder(): SeriesFeedControllerBinder {
        return SeriesFeedControllerBinder()
    }

    override fun onCreate() {
        seriesId = args.getString(ARG_SERIES_ID, "")

        // With no id, the user gets a toast and the screen is popped, but the adapter controller
        // below is still created.
        if (seriesId.isBlank()) {
            Timber.e("Attempted to get the feed of a series but no series object nor id was received")
            activity?.longToast("There has been an error attempting to get this series. Please try again later")
            router.popCurrentController()
        }

        adapterController = SeriesFeedAdapterController(this)
        // Epoxy filters out models whose ids repeat, so a story appearing twice in the data is
        // shown once.
        adapterController.setFilterDuplicates(true)

    }

    override fun onViewInflated(view: View) {
        withBindings {
            recyclerView.setItemSpacingPx(0)
            recyclerView.setController(adapterController)
            // Keeps the adapter attached when the list leaves the window, so the retained view
            // returns with its items in place.
            recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)

            closeButton.setOnClickListener {
                router.popCurrentController()
            }
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // An empty adapter means nothing has been shown yet, so a full load runs behind the
        // progress bar. Returning from a pushed story finds items already there and only restarts
        // observing.
        if (adapterController.adapter.isEmpty) {
            bindings?.progressBar?.show()
            presenter.getSeriesFeed(seriesId = seriesId)
        } else {
            presenter.startObservingSeriesFeed()
        }
    }

    override fun onPreDetach(controller: Controller, view: View) {
        // Observation is stopped on every detach and is restarted either here in onPostAttach or
        // at the end of onFeedLoaded.
        presenter.stopObservingSeriesFeed()
        super.onPreDetach(controller, view)
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)

        when (changeType) {
            ControllerChangeType.POP_EXIT -> {
                // The list fades out over 170 ms as this screen is popped away.
                bindings?.recyclerView?.fadeOut(170)
            }

            ControllerChangeType.POP_ENTER -> {
                // When a pushed screen is popped and this one reappears, the presenter refreshes
                // episode progress.
                presenter.updateEpisodesProgress()
            }

            else -> {}
        }
    }

    override fun onFeedLoaded(feed: Pair<SeriesModel, List<FeedStoryModel>>) {
        bindings?.progressBar?.gone()

        // The first load passes no suggestions. They are requested only if the presenter holds
        // none, and later updateFeed calls include them.
        adapterController.setData(
            feed = feed,
            suggestions = null,
            listener = seriesClickListener
        )

        if (presenter.getSeriesSuggestions() == null) {
            presenter.requestSeriesSuggestions()
        }

        // When the series has no stories, a 300 ms delay lets the list settle before it scrolls
        // toward its end, fades in and starts observing. Otherwise the list fades in over 150 ms
        // and observing starts at once.
        if (feed.first.stories.size == 0) {
            Handler(context.mainLooper).postDelayed({
                attempt {
                    val lastItem = bindings?.recyclerView?.adapter?.itemCount ?: 0
                    bindings?.recyclerView?.smoothScrollToPosition(lastItem)
                    bindings?.recyclerView?.fadeIn(150)
                    presenter.startObservingSeriesFeed()
                }
            }, 300)
        } else {
            bindings?.recyclerView?.fadeIn(150)
            presenter.startObservingSeriesFeed()
        }
    }

    override fun onFeedFailedToLoad() {
        // Reports the failure through the shared error handler and then leaves this screen.
        globalErrorHandler.postError("There has been an error loading the series. Please try again soon.")
        router.popCurrentController()
    }

    override fun updateFeed(feed: Pair<SeriesModel, List<FeedStoryModel>>, delayInMs: Long) {
        // The update is posted on the main looper after delayInMs, and the data is rebuilt with
        // whatever suggestions the presenter holds at that moment. A delay of 0 still posts, so
        // the rebuild runs on a later main-thread pass.
        Handler(context.mainLooper).postDelayed({
            attempt {
                adapterController.setData(
                    feed = feed,
                    suggestions = presenter.getSeriesSuggestions(),
                    listener = seriesClickListener
                )
            }
        }, delayInMs)
    }

    override fun analyticsScreenName(): String? = "Series Feed"

    /**
     * Binder class for [SeriesFeedController] views.
     */
    inner class SeriesFeedControllerBinder : FieldsBinder {
        @BindView(R.id.series_feed_close_button)
        lateinit var closeButton: ImageButton

        @BindView(R.id.loading_progressbar)
        lateinit var progressBar: ProgressBar

        @BindView(R.id.series_feed_recylcerview)
        lateinit var recyclerView: EpoxyRecyclerView

        /**
         * Binds the three annotated fields to views found in the given view and returns the
         * Unbinder that clears them again.
         */
        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

}
