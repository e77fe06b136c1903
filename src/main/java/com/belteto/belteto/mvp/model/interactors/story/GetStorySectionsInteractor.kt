/*
 * Loads a story's sections from the repository and sorts them by their order field when at least
 * one section has an order set. The story is read from the params under "story.object" and is
 * forwarded even if null.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import timber.log.Timber

class GetStorySectionsInteractor(private val repository: StoryRepository) :
    BaseMaybeInteractor<List<StorySectionModel>, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<StorySectionModel>> {
        val story = params.getObject("story.object") as FeedStoryModel?
        return repository.getStorySections(story)
            .map { sections ->
                sections
                    .takeIf { sections.any { it.order > -1 } }
                    ?.let {
                        // The tree check skips building the debug message when no Timber tree
                        // would log it.
                        if (Timber.treeCount() > 0) {
                            Timber.d(null as Throwable?, "Sorting lines for story ${story?.id}")
                        }
                        // sortedBy is stable, so sections with equal order keep the relative order
                        // the repository gave them.
                        sections.sortedBy { section -> section.order }
                    } ?: sections
            }
    }
}
