/*
 * Fetches a page of the stories a user is currently reading, then trims the repeated head,
 * duplicates and untitled stories on the computation scheduler.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class GetUserReadingStoriesInteractor(private val repository: ProfileFeedRepository)
    : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<FeedStoryModel>> {
        // A blank value requests the first page and leaves the list whole; a set value continues
        // after that story.
        val lastObservedStoryOrder = params.getString("last.observed.order")
        return repository.getUserReadingStories(params.getString("user.id"),
                                                lastObservedStoryOrder)
                .observeOn(Schedulers.computation())
                .map {
                    // a paged request returns the last observed story again as the first item
                    if (lastObservedStoryOrder.isNotBlank()) it.removeAt(0)
                    // Example: [X, Y, Z, Y] on a follow-up page loses X, then the second Y,
                    // leaving [Y, Z] if both have titles.
                    it.distinctBy { it.id }
                            .filter { it.title.isNotBlank() }
                }
    }
}
