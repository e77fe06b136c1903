/*
 * Loads a page of a user's published stories and, on the computation scheduler, drops repeats and
 * untitled entries before emitting the list.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class GetUserPublishedStoriesInteractor(private val repository: ProfileFeedRepository)
    : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<FeedStoryModel>> {
        // A blank order means the first page, so no item is dropped; any other value marks a
        // follow-up page.
        val lastObservedStoryOrder = params.getString("last.observed.order")
        return repository.getPublishedStories(params.getString("user.id"),
                                              lastObservedStoryOrder)
                .observeOn(Schedulers.computation())
                .map {
                    // a paged request returns the last observed story again as the first item
                    if (lastObservedStoryOrder.isNotBlank()) it.removeAt(0)
                    // Example: for a follow-up page [A, B, B, C] with C untitled, the drop gives
                    // [B, B, C], distinctBy on id gives [B, C], and the filter gives [B].
                    it.distinctBy { it.id }
                            .filter { it.title.isNotBlank() }
                }
    }
}
