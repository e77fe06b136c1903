/*
 * Streams the latest read story id of one series as a Flowable, so subscribers keep getting values
 * for as long as the repository emits them, unlike the one-shot Maybe in
 * GetLatestReadSeriesStoryInteractor.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Flowable

class ObserveLatestReadSeriesStoryInteractor(private val repository: FeedRepository) : BaseFlowableInteractor<String, InteractorParams>() {
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<String> {
        val seriesId = params.getString("series.id")
        return repository.observeLatestReadSeriesStory(seriesId)
    }
}
