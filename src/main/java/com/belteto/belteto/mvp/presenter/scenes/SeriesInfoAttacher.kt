/*
 * Attaches loaded series information to a story after checking that the series has a non-empty id.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel

import io.reactivex.functions.Function

internal class SeriesInfoAttacher(private val story: FeedStoryModel)
    : Function<SeriesModel, FeedStoryModel> {

    override fun apply(seriesInfo: SeriesModel): FeedStoryModel {
        // check throws IllegalStateException on an empty id, and RxJava turns that into an error
        // signal.
        check(seriesInfo.id.isNotEmpty()) {
            "The series information failed to be parsed or retrieved."
        }
        // Mutates the given story in place and returns that same instance, so every holder sees
        // the series.
        story.seriesInfo = seriesInfo
        return story
    }
}
