/*
 * Second step of the next-episode chain. When the order step named a next episode, it loads that
 * story by id through ApiClient and fromIoToMainThread. NextEpisodeStoryMapper then wraps the
 * loaded story. Otherwise it emits the progress and seen flag with a null episode at once.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getStory

import io.reactivex.Single
import io.reactivex.functions.Function

internal object NextEpisodeStoryLookup : Function<
    Triple<Double, Boolean, Pair<String, String>?>,
    Single<out Triple<Double, Boolean, NextEpisodeModel?>>
> {

    override fun apply(
        orderResult: Triple<Double, Boolean, Pair<String, String>?>
    ): Single<out Triple<Double, Boolean, NextEpisodeModel?>> {
        val (progress, hasSeenVideo, nextEpisodePair) = orderResult
        // The second element of the pair is the next story's id, and the first is its episode
        // number.
        return nextEpisodePair?.let {
            ApiClient.getStory(it.second)
                .fromIoToMainThread()
                .map(NextEpisodeStoryMapper(progress, hasSeenVideo, nextEpisodePair))
        } ?: Single.just(Triple(progress, hasSeenVideo, null))
    }
}
