/*
 * Updates a story's thumbnail URL through the repository, reading the story object, the URL, the
 * acting user id and the writer ids from params. The result is a Maybe, so the caller may get a
 * String, nothing, or an error.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class UpdateStoryThumbnailInteractor(private val repository: StoryRepository) :
    BaseMaybeInteractor<String, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<String> {
        val story = params.getObject("story.object") as FeedStoryModel?
        val thumbnailUrl = params.getString("story.thumbnail.url")
        val userId = params.getString("user.id")
        // The cast checks only that the value is a List, not its element type; a missing entry is
        // passed on as null.
        val writers = params.getObject("story.writers") as List<String>?

        return repository.updateStoryThumbnail(story, writers, userId, thumbnailUrl)
    }
}
