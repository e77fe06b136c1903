/*
 * Drives a series screen: it loads a series and its episodes once, keeps them in shared mutable
 * state, and pushes refreshed snapshots to the view as live counters arrive. getSeriesFeed must
 * run first, because it sets currentSeriesId and, on its first success, the series info and
 * episode list that most other methods read. startObservingSeriesFeed then opens one keyed
 * subscription per episode (strikes, views, read time) and one for the latest read story.
 * stopObservingSeriesFeed disposes those same keys. Observers mutate the held models in place and
 * hand the view the same list instance each time.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.EMPTY
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.hasVideo
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.feed.ObserveReadTimeOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveStrikesOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveViewsOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesFeedInteractor
import com.belteto.belteto.mvp.model.interactors.series.ObserveLatestReadSeriesStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetLocalCompletedStoriesInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SeriesFeedContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getStoriesSuggestions
import com.belteto.belteto.remote.models.SuggestionsRequestApiModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.schedulers.Schedulers

import org.kodein.di.generic.instance

import timber.log.Timber

class SeriesFeedPresenter: BaseMvpRxPresenter<SeriesFeedContract.View>(), SeriesFeedContract.Presenter {

    /**
     * Assigned only by the first successful load in getSeriesFeed; as a lateinit property, reading
     * it earlier throws.
     */
    private lateinit var currentDisplayedSeriesInfo: SeriesModel
    private lateinit var currentSeriesId: String
    /**
     * Stays null until requestSeriesSuggestions stores a response, or an empty model when there
     * are no episodes.
     */
    private var suggestions: SuggestionsResponseApiModel? = null
    private val getSeriesFeedInteractor: GetSeriesFeedInteractor by instance()
    private val observeStrikesOnStoryInteractor: ObserveStrikesOnStoryInteractor by instance()
    private val observeViewsOnStoryInteractor: ObserveViewsOnStoryInteractor by instance()
    private val observeReadTimeOnStoryInteractor: ObserveReadTimeOnStoryInteractor by instance()
    private val getLocalCompletedStoriesInteractor: GetLocalCompletedStoriesInteractor by instance()
    private val observeLatestReadSeriesStoryInteractor: ObserveLatestReadSeriesStoryInteractor by instance()
    /**
     * Episode models here are mutated in place by the observers and passed to the view as this
     * same list, not a copy.
     */
    private val currentDisplayingEpisodes: MutableList<FeedStoryModel> = mutableListOf()

    override fun getSeriesFeed(seriesId: String) {
        val disposableSingle = getSeriesFeedInteractor.build(InteractorParams.create().also { it.putString("series.id", seriesId) })
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) { Timber.e(it, "Error in SeriesFeedPresenter::getSeriesFeed") }
                    view.onFeedFailedToLoad()
                }
                .subscribe {
                    (seriesInfo, episodes) -> run {
                        // Only the first emission seeds the state. Later emissions still reach the
                        // view but leave the held list alone, so the keyed per-episode
                        // subscriptions keep matching the stored episodes.
                        if (currentDisplayingEpisodes.isEmpty()) {
                            currentDisplayedSeriesInfo = seriesInfo
                            currentDisplayingEpisodes.addAll(episodes)
                        }
                        view.onFeedLoaded(Pair(seriesInfo, episodes))
                    }
                }

        // The same id builds the latest-read subscription key, in both observeLatestReadStory and
        // stopObservingSeriesFeed.
        currentSeriesId = seriesId
        addDisposableToComposition(disposableSingle)
    }

    override fun requestSeriesSuggestions() {
        // The request is built from the last episode in list order, the user's progress map and
        // the series info.
        if (currentDisplayingEpisodes.lastOrNull() != null) {

            val lastStory = currentDisplayingEpisodes.lastOrNull()
            val userStoryProgressList = globalCurrentUser?.storiesProgress
            val suggestionsModel = SuggestionsRequestApiModel(lastStory, userStoryProgressList, currentDisplayedSeriesInfo)
            val disposableSingle = ApiClient.getStoriesSuggestions(suggestionsModel)
                    .fromIoToMainThread()
                    .doOnError {
                        // On failure the error is only logged; suggestions keeps its previous
                        // value and the view is not refreshed.
                        if (Timber.treeCount() > 0) { Timber.e(it, "Error in SeriesFeedPresenter::requestSeriesSuggestions") }
                    }
                    .subscribe {
                        suggestions = it
                        // A remote result refreshes the feed with a 500 ms value, while the
                        // no-episode branch below uses 0.
                        view.updateFeed(getCurrentSeriesFeed(), 500L)
                    }

            addDisposableToComposition(disposableSingle)
        } else {
            // No request is made without episodes; storing an empty model lets
            // getSeriesSuggestions return a non-null value.
            suggestions = SuggestionsResponseApiModel()
            view.updateFeed(getCurrentSeriesFeed(), 0L)
        }
    }

    override fun getSeriesSuggestions(): SuggestionsResponseApiModel? {
        return suggestions
    }

    override fun startObservingSeriesFeed() {
        observeEpisodesData()
        observeLatestReadStory()
    }

    override fun stopObservingSeriesFeed() {
        // These keys must match the ones given to addDisposableToComposition in
        // observeEpisodesData and observeLatestReadStory.
        currentDisplayingEpisodes.forEach { disposeSingleSubscription("episode-data-${it.id}") }
        disposeSingleSubscription("latest-read-episode-$currentSeriesId")
    }

    override fun updateEpisodesProgress() {
        // The emitted list of completed stories is not used; any emission just re-sends the
        // current feed.
        val disposable = getLocalCompletedStoriesInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.computation())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    if (Timber.treeCount() > 0) { Timber.e(it, "Error in SeriesFeedPresenter::updateStoriesProgress") }
                }
                .subscribe {
                    view.updateFeed(Pair(currentDisplayedSeriesInfo, currentDisplayingEpisodes), 0L)
                }

        addDisposableToComposition(disposable)
    }

    override fun getCurrentSeriesFeed(): Pair<SeriesModel, List<FeedStoryModel>> {
        return Pair(currentDisplayedSeriesInfo, currentDisplayingEpisodes)
    }

    override fun isUserAnonymous(): Boolean {
        return globalCurrentUser?.isAnonymous == true
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before the base class detaches the view, so later emissions
        // do not reach it.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    private fun observeEpisodesData() {
        currentDisplayingEpisodes.forEach { episode ->

            val observeStrikesParams = InteractorParams.create().also { it.putString("story.id", episode.id) }
            // Both streams are built with the same "story.id" parameter. combineLatest emits only
            // after each has produced a value, then on every change of either.
            val disposables = observeStrikesOnStoryInteractor.build(observeStrikesParams)
                    .observeOn(Schedulers.io())
                    .combineLatest(observeViewsOnStoryInteractor.build(observeStrikesParams))
                    .map {
                        // Each side emits a pair whose first value is the story id and whose
                        // second is the count.
                        val strikes = it.first.second
                        val views = it.second.second

                        // The model is found by the emitted id, not the captured episode, so it
                        // updates whatever instance the list holds.
                        val updateFeedStory = currentDisplayingEpisodes.firstOrNull { massiveFeedStory ->
                            massiveFeedStory.id == it.first.first
                        }

                        updateFeedStory?.strikesCount = strikes
                        updateFeedStory?.viewsCount = views

                        // Series totals are recomputed over all episodes after each change. This
                        // map yields Unit, which switchMap ignores.
                        updateTotalStrikesOrViewsCount()
                    }
                    .switchMap {
                        // switchMap drops the previous read-time stream on each new strikes/views
                        // pair. Text episodes observe real read time, while video episodes get a
                        // single emission of 0 that never completes.
                        if (!episode.videoOnly && !episode.hasVideo()) {
                            observeReadTimeOnStoryInteractor.build(observeStrikesParams)
                        } else {
                            // video episodes have no read time
                            Flowable.create({ emitter: FlowableEmitter<Pair<String, Long>> -> emitter.onNext(Pair(episode.id, 0L)) }, BackpressureStrategy.BUFFER)
                        }
                    }
                    .map { result ->
                        val updateFeedStory = currentDisplayingEpisodes.firstOrNull {
                            it.id == result.first
                        }

                        // The read time is written onto the list model, which the subscriber below
                        // then sends to the view.
                        updateFeedStory?.readTime = result.second
                    }
                    .fromIoToMainThread()
                    .doOnError {
                        if (Timber.treeCount() > 0) { Timber.e(it, "Error in SeriesFeedPresenter::observeEpisodesData") }
                    }
                    .subscribe {
                        view.updateFeed(Pair(currentDisplayedSeriesInfo, currentDisplayingEpisodes), 0L)
                    }

            // Keyed by episode id so that stopObservingSeriesFeed can dispose each episode's
            // stream on its own.
            addDisposableToComposition(disposables, "episode-data-${episode.id}")
        }
    }

    private fun observeLatestReadStory() {
        val disposable = observeLatestReadSeriesStoryInteractor.build(InteractorParams.create().also { it.putString("series.id", currentSeriesId) })
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) { Timber.e(it, "Error in SeriesFeedPresenter::observeLatestReadStory") }
                }
                .subscribe {
                    // The stream emits the id of the last read story, which is turned into the id
                    // of the episode to highlight.
                    val episodeIdToHighlight = getNextEpisodeToRead(it)
                    // The view is only refreshed when the highlighted episode changes, and that
                    // also marks the series as started.
                    if (currentDisplayedSeriesInfo.latestReadStoryId != episodeIdToHighlight) {
                        currentDisplayedSeriesInfo.hasReadAnEpisode = true
                        currentDisplayedSeriesInfo.latestReadStoryId = episodeIdToHighlight
                        view.updateFeed(Pair(currentDisplayedSeriesInfo, currentDisplayingEpisodes), 0L)
                    }
                }

        addDisposableToComposition(disposable, "latest-read-episode-$currentSeriesId")
    }

    /**
     * Progress strictly between 0 and 1 keeps the same story. Otherwise, for example with last
     * read episode 3 complete, 4 complete and 5 unfinished, it returns episode 5. If no later
     * episode is unfinished, it falls back to the first episode in the list. A story missing from
     * the progress map counts as 0.0 and takes the second branch.
     */
    private fun getNextEpisodeToRead(lastStoryRead: String): String {
        val lastStoryReadProgress = globalCurrentUser?.storiesProgress?.get(lastStoryRead) ?: 0.0
        return if (lastStoryReadProgress > 0 && lastStoryReadProgress < 1.0) {
            // episode not completed
            // this should highlight the latest story
            lastStoryRead
        } else {
            val currentEpisodeIndex = currentDisplayingEpisodes.firstOrNull { episode -> episode.id == lastStoryRead }?.episodeNumber?.toInt()
            if (currentEpisodeIndex != null) {
                // The filter keeps list order, so the first later unfinished episode in list order
                // wins, not necessarily the lowest number.
                val nextEpisode = currentDisplayingEpisodes.filter { it.episodeNumber.toInt() > currentEpisodeIndex }
                        .firstOrNull { e -> globalCurrentUser?.storiesProgress?.get(e.id) ?: 0.0 < 1.0 }
                nextEpisode?.id ?: currentDisplayingEpisodes.firstOrNull()?.id ?: String.EMPTY
            } else {
                // If the last read story is not among the held episodes, an empty id is returned,
                // so nothing is highlighted.
                String.EMPTY
            }
        }
    }

    /**
     * Text episodes add to the strikes total and video episodes add to the views total, and
     * non-positive counts are skipped. For example, a text episode with 5 strikes and a video with
     * 10 views give 5 and 10.
     */
    private fun updateTotalStrikesOrViewsCount() {
        var strikesCount = 0L
        var viewsCount = 0L
        currentDisplayingEpisodes.forEach {
            if (!it.videoOnly && !it.hasVideo()) {
                if (it.strikesCount > 0) { strikesCount += it.strikesCount }
            } else {
                if (it.viewsCount > 0) { viewsCount += it.viewsCount }
            }
        }
        currentDisplayedSeriesInfo.strikesCount = strikesCount
        currentDisplayedSeriesInfo.viewsCount = viewsCount
    }
}
