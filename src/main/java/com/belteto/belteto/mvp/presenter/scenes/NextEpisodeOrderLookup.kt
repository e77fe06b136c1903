/*
 * First step of the next-episode chain. It takes a progress and seen-flag pair, runs the
 * presenter's series-order interactor with the stored params through fromIoToMainThread, and maps
 * the order with NextEpisodeOrderMapper.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class NextEpisodeOrderLookup(
    private val presenter: StoryWatcherPresenter,
    private val params: InteractorParams,
    val story: FeedStoryModel
) : Function<Pair<Double, Boolean>, Maybe<Triple<Double, Boolean, Pair<String, String>?>>> {

    override fun apply(
        progressSeenPair: Pair<Double, Boolean>
    ): Maybe<Triple<Double, Boolean, Pair<String, String>?>> {
        val (progress, hasSeenVideo) = progressSeenPair
        // An empty Maybe from the interactor skips the mapper, so no triple is produced.
        return presenter.getSeriesOrderInteractor.build(params)
            .fromIoToMainThread()
            .map(NextEpisodeOrderMapper(this, progress, hasSeenVideo))
    }
}
