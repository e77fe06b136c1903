/*
 * Records which story was read last within a series by passing the "story.id" and "series.id"
 * string params to the repository's saveLatestReadSeriesStory and returning that Completable
 * unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class SaveLatestReadSeriesStoryInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable =
        repository.saveLatestReadSeriesStory(params.getString("story.id"), params.getString("series.id"))
}
