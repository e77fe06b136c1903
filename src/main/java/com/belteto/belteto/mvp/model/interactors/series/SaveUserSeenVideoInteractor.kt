/*
 * Marks a story's video as seen by a user, reading the user id string and the FeedStoryModel under
 * "story.object" from the params and delegating to the repository's setUserHasSeenVideo.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class SaveUserSeenVideoInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {
    /**
     * The nullable cast hands a null story on to the repository instead of failing at this point.
     */
    override fun buildUseCaseCompletable(params: InteractorParams): Completable = repository.setUserHasSeenVideo(
        params.getString("user.id"),
        params.getObject("story.object") as FeedStoryModel?
    )
}
