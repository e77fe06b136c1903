/*
 * Renames a story through the repository, reading the story object, the new title, the acting user
 * id and the writer id list from params, and completes when the repository does.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class UpdateStoryTitleInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        // Story and writers come from untyped param slots; absent entries become null and are
        // passed on, leaving any check to the repository.
        val story = params.getObject("story.object") as FeedStoryModel?
        val title = params.getString("story.title")
        val userId = params.getString("user.id")
        val writers = params.getObject("story.writers") as List<String>?

        return repository.updateStoryTitle(story, writers, userId, title)
    }
}
