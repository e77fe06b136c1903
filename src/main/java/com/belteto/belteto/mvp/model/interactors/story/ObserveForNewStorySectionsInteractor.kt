/*
 * Maps the repository's live stream of a story's sections to lists that are sorted by each
 * section's order, but only when at least one section has an order above -1; otherwise the list is
 * passed on in the order it was emitted.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Flowable

import timber.log.Timber

class ObserveForNewStorySectionsInteractor(private val repository: StoryRepository) :
    BaseFlowableInteractor<List<StorySectionModel>, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<List<StorySectionModel>> {
        val story = params.getObject("story.object") as FeedStoryModel?
        return repository.observeSectionsOnStory(story).map {
            // Example: orders [2, -1, 0] pass the check and become [-1, 0, 2], while a list whose
            // orders are all -1 stays as emitted.
            return@map if (it.any { it.order > -1 }) {
                Timber.d("Sorting lines for story ${story?.id}")
                it.sortedBy { it.order }
            } else {
                it
            }
        }
    }
}
