/*
 * Creates an empty story of a given StoryType, optionally within a series, by passing both to
 * WriteStoryRepository.createEmptyStory and returning its Single<FeedStoryModel>.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseSingleInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Single

class CreateEmptyStoryInteractor(private val repository: WriteStoryRepository) : BaseSingleInteractor<FeedStoryModel, InteractorParams>() {
    override fun buildUseCaseSingle(params: InteractorParams): Single<FeedStoryModel> {
        val storyType = params.getObject<Any>("story.type") as StoryType
        // A blank or empty series id becomes null: "" or "  " gives null, while "s1" is passed as
        // "s1"; getString is called twice for the same key.
        val seriesId = if (params.getString("series.id").isNotBlankOrEmpty()) params.getString("series.id") else null
        return repository.createEmptyStory(storyType, seriesId)
    }
}
