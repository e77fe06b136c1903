/*
 * Pairs a fixed progress value with each emitted seen flag, matching NextEpisodeOrderLookup's
 * input.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

internal class ProgressSeenPairMapper(private val progress: Double)
    : Function<Boolean, Pair<Double, Boolean>> {

    override fun apply(hasSeenVideo: Boolean): Pair<Double, Boolean> {
        return progress to hasSeenVideo
    }
}
