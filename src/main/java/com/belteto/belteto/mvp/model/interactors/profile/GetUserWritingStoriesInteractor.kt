/*
 * Fetches a page of a user's writing stories and, on the computation scheduler, keeps only
 * distinct stories that have both a title and a host id.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class GetUserWritingStoriesInteractor(private val repository: ProfileFeedRepository)
    : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<FeedStoryModel>> {
        // Any non-blank order is treated as a follow-up page whose first item is dropped.
        val lastObservedStoryOrder = params.getString("last.observed.order")
        return repository.getWritingStories(params.getString("user.id"),
                                            lastObservedStoryOrder)
                .observeOn(Schedulers.computation())
                .map {
                    // a paged request returns the last observed story again as the first item
                    if (lastObservedStoryOrder.isNotBlank()) it.removeAt(0)
                    // The first story for each id is kept; e.g. [B, B, C] where C has a blank host
                    // id yields [B], though C's title is set.
                    it.distinctBy { it.id }
                            .filter { it.title.isNotBlank() && it.hostId.isNotBlank() }
                }
    }
}
