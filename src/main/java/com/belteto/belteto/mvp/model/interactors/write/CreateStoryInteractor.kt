/*
 * Takes a FeedStoryModel from the params under "story.object" and passes it to
 * WriteStoryRepository.createStory, returning the repository's Single<FeedStoryModel> as the use
 * case.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseSingleInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Single

class CreateStoryInteractor(private val repository: WriteStoryRepository) : BaseSingleInteractor<FeedStoryModel, InteractorParams>() {
    override fun buildUseCaseSingle(params: InteractorParams): Single<FeedStoryModel> {
        // A value of another type makes this cast throw ClassCastException.
        val story = params.getObject<Any>("story.object") as FeedStoryModel
        return repository.createStory(story)
    }
}
