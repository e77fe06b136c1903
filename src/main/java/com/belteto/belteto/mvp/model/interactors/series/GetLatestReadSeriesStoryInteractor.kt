/*
 * Gets the latest read story of one series as a single Maybe, by passing the "series.id" string
 * from the params straight to the feed repository.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetLatestReadSeriesStoryInteractor(private val repository: FeedRepository) : BaseMaybeInteractor<String, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<String> {
        val seriesId = params.getString("series.id")
        return repository.getLatestReadSeriesStory(seriesId)
    }
}
