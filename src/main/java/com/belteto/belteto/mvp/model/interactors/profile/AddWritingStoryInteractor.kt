/*
 * Adds a story to a user's writing list through the profile feed repository, reading the user id
 * and the story from the params.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class AddWritingStoryInteractor(private val repository: ProfileFeedRepository)
    : BaseCompletableInteractor<InteractorParams>() {

    /**
     * The "story.object" entry must hold a FeedStoryModel, or the cast throws before the
     * repository is reached.
     */
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        return repository.addWritingStory(params.getString("user.id"),
                                          params.getObject<Any>("story.object") as FeedStoryModel)
    }
}
