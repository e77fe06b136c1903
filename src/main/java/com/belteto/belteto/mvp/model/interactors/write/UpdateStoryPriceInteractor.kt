/*
 * Builds the Completable that sets a story's price by handing the story object, a user id and a
 * price from the params to setStoryPrice.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class UpdateStoryPriceInteractor(private val repository: WriteStoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        // This is an unchecked cast: a missing story, or one that is not a FeedStoryModel, throws
        // while this method runs, before any Completable exists.
        val story = params.getObject<Any>("story.object") as FeedStoryModel
        val userId = params.getString("user.id")
        // -1 is given as getLong's second argument. Nothing here rejects it, or any other negative
        // price, before the repository sees it.
        val price = params.getLong("story.price", -1)
        return repository.setStoryPrice(story, userId, price)
    }
}
