/*
 * Rebuilds the order step's triple once the next story has loaded. The fetched story is wrapped
 * with its episode number string in a NextEpisodeModel.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel

import io.reactivex.functions.Function

internal class NextEpisodeStoryMapper(
    private val progress: Double,
    private val hasSeenVideo: Boolean,
    private val nextEpisodePair: Pair<String, String>
) : Function<FeedStoryModel, Triple<Double, Boolean, NextEpisodeModel>> {

    override fun apply(
        episode: FeedStoryModel
    ): Triple<Double, Boolean, NextEpisodeModel> {
        return Triple(
            progress,
            hasSeenVideo,
            NextEpisodeModel(nextEpisodePair.first, episode)
        )
    }
}
