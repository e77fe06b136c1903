/*
 * Asks the repository to update view counts for a story within a series, returning only completion
 * or an error.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

@Deprecated("Deprecated in favour of the API videoViewed endpoint")
class UpdateStoryViewsInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        // Both ids fall back to an empty string when missing, so the repository always receives
        // non-null ids.
        val storyId = params.getString("story.id", "")
        val seriesId = params.getString("series.id", "")

        return repository.updateStoryViews(storyId, seriesId)
    }
}
