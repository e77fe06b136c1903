/*
 * Fetches one story's strike count from the story repository as a Maybe and passes the story.id
 * parameter straight through. Threading and empty results are left as the repository provides
 * them.
 */
package com.belteto.belteto.mvp.model.interactors.feed

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetStoryStrikesInteractor(private val repository: StoryRepository) : BaseMaybeInteractor<Long, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Long> {
        val storyId = params.getString("story.id")
        return repository.getStoryStrikes(storyId)
    }
}
