/*
 * Passes a series through unchanged, or throws IllegalStateException when its id is empty. The
 * throw becomes an RxJava error signal.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.series.SeriesModel

import io.reactivex.functions.Function

internal object SeriesInfoValidator : Function<SeriesModel, SeriesModel> {

    override fun apply(seriesInfo: SeriesModel): SeriesModel {
        check(seriesInfo.id.isNotEmpty()) {
            "The series information failed to be parsed or retrieved."
        }
        return seriesInfo
    }
}
