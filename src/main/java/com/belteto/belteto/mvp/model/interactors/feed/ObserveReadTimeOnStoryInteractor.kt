/*
 * Streams read-time updates for one story as String and Long pairs from the feed repository.
 */
package com.belteto.belteto.mvp.model.interactors.feed

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveReadTimeOnStoryInteractor(private val repository: FeedRepository) : BaseFlowableInteractor<Pair<String, Long>, InteractorParams>() {
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Pair<String, Long>> {
        // The story.id parameter goes straight to observeReadTimeOnStory. No scheduler or mapping
        // is added, so the emissions arrive as the repository produces them.
        val storyId = params.getString("story.id")
        return repository.observeReadTimeOnStory(storyId)
    }
}
