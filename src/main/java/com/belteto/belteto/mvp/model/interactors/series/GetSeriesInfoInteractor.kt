/*
 * Fetches one series' info as a Maybe by handing the "series.id" string from the params directly
 * to the feed repository, so emptiness and errors come from that call.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetSeriesInfoInteractor(private val repository: FeedRepository) : BaseMaybeInteractor<SeriesModel, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<SeriesModel> {
        val seriesId = params.getString("series.id")
        return repository.getSeriesInfo(seriesId)
    }
}
