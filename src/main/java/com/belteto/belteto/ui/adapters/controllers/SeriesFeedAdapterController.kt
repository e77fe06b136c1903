/*
 * Builds the Epoxy list for a series page: one header row for the series, one row per episode in
 * the given order, then a suggestions row at the very end. Calling setData with the series and its
 * episodes, the optional suggestions and a click listener makes Epoxy run buildModels, which
 * rebuilds every row from those three inputs. Header and episode rows do no work on taps
 * themselves; their click handlers forward straight to the shared SeriesClickListener. The hosting
 * Conductor Controller, if any, is handed to the suggestions row so that row can create a child
 * router.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.view.View
import com.airbnb.epoxy.Typed3EpoxyController
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.common.enums.SeriesReadingType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.videoDurationInMs
import com.belteto.belteto.domain.models.feed.hasVideo as hasStoryVideo
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.domain.models.series.hasVideo
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel
import com.belteto.belteto.ui.adapters.listeners.SeriesClickListener
import com.belteto.belteto.ui.adapters.models.FeedSeriesEpisodeItemModel_
import com.belteto.belteto.ui.adapters.models.FeedSeriesHeaderItemModel_
import com.belteto.belteto.ui.adapters.models.FeedSeriesSuggestionsModel_

/**
 * The optional Conductor controller is used only by the suggestions row; it defaults to null.
 */
class SeriesFeedAdapterController(private val controller: Controller? = null) : Typed3EpoxyController<Pair<SeriesModel, List<FeedStoryModel>>, SuggestionsResponseApiModel?, SeriesClickListener>() {


    companion object {
        /**
         * The header and suggestions rows use fixed ids, so Epoxy treats them as the same rows
         * across rebuilds, while episode rows are keyed by their episode id.
         */
        private const val HEADER_ID = "header"
        private const val SUGGESTIONS_ID = "suggestions"
    }

    /**
     * Only delegates to the base class, which stores the three inputs and requests a model build.
     */
    override fun setData(feed: Pair<SeriesModel, List<FeedStoryModel>>, suggestions: SuggestionsResponseApiModel?, listener: SeriesClickListener) {
        super.setData(feed, suggestions, listener)
    }

    override fun buildModels(feed: Pair<SeriesModel, List<FeedStoryModel>>, suggestions: SuggestionsResponseApiModel?, listener: SeriesClickListener) {

        val series = feed.first
        val episodes = feed.second

        // Strikes apply only to series without video; -1 marks the count as not applicable, e.g.
        // 12 strikes on a text series gives 12, but the same series with video gives -1.
        val strikesCount = if (series.strikesCount > 0 && !series.hasVideo()) series.strikesCount else -1L

        // Views are the mirror case: kept only for series with video and a positive count,
        // otherwise -1.
        val viewsCount = if (series.viewsCount > 0 && series.hasVideo()) series.viewsCount else -1L

        val readingType = if (series.hasVideo()) SeriesReadingType.VIDEO_ONLY else SeriesReadingType.STANDARD_LINES

        FeedSeriesHeaderItemModel_()
                .id(HEADER_ID)
                .seriesType(readingType.firebaseName)
                .thumbnail(series.thumbnail)
                .title(series.title)
                .description(series.description)
                .author(series.username)
                .authorProfilePicture(series.userImage)
                .strikesCount(strikesCount)
                .viewsCount(viewsCount)
                .isNewReader(!series.hasReadAnEpisode)
                .isVerifiedOrModerator(series.hostId)
                .onShareClick(View.OnClickListener {
                    listener.onShareClick(series)
                })
                .onReadNowClickListener(View.OnClickListener { view ->
                    listener.onReadNowClick(view)
                })
                .onKeepReadingClickListener(View.OnClickListener { view ->
                    listener.onKeepReadingClick(series.latestReadStoryId, view)
                })
                .onAuthorProfilePictureClickListener(View.OnClickListener {
                    listener.onAvatarClick(series)
                })
                .addTo(this)

        episodes.forEach { episode ->
            val episodeReadingProgress = globalCurrentUser?.storiesProgress?.get(episode.id) ?: 0.0
            // An episode counts as video if it is flagged videoOnly or has a video itself; this
            // one test picks the duration, the count and the label below.
            val shouldDisplayViewsNotStrikes = episode.videoOnly || episode.hasStoryVideo()
            val readOrWatchTime = if (episode.videoOnly || episode.hasStoryVideo()) episode.videoDurationInMs else episode.readTime
            val strikesOrViewsCount = if (episode.videoOnly || episode.hasStoryVideo()) episode.viewsCount else episode.strikesCount
            FeedSeriesEpisodeItemModel_()
                    .id(episode.id)
                    .thumbnail(episode.thumbnail)
                    .title(episode.title)
                    .description(episode.description)
                    .shouldDisplayViewsNotStrikes(shouldDisplayViewsNotStrikes)
                    .strikesOrViewsCount(strikesOrViewsCount)
                    .readOrWatchTime(if (shouldDisplayViewsNotStrikes) "video" to readOrWatchTime else "lines" to readOrWatchTime)
                    .episodeReadingProgress(episodeReadingProgress)
                    .showPlayIcon(episode.videoOnly)
                    .episodeClickListener(View.OnClickListener { view ->
                        listener.onEpisodeClick(episode, view)
                    })
                    .addTo(this)

        }

        // Added even when suggestions is null, so this row is always the last one.
        FeedSeriesSuggestionsModel_()
                .id(SUGGESTIONS_ID)
                .createChildRouter(controller)
                .suggestions(suggestions)
                .addTo(this)

    }

    /**
     * Epoxy reports exceptions here that it caught while building; this override does nothing with
     * them.
     */
    override fun onExceptionSwallowed(exception: RuntimeException) {

    }
}
