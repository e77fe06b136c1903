/*
 * Loads the feed carousel and keeps only elements that are published or newly published and have a
 * non-null elementType. Elements of the Easter event type then get their title copied into
 * username.
 */
package com.belteto.belteto.mvp.model.interactors.feed

import com.belteto.belteto.common.enums.CarouselElementType
import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.elementType
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class GetFeedCarouselInteractor(private val repository: FeedRepository) :
    BaseMaybeInteractor<List<FeedCarouselModel>, InteractorParams?>() {

    /**
     * params is never read, so null is accepted.
     */
    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<List<FeedCarouselModel>> {
        return repository.getFeedCarousel()
            .observeOn(Schedulers.computation())
            .map { carouselElements ->
                carouselElements.filter { (it.published || it.newPublished) && it.elementType != null }
            }
            .map { carouselElements ->
                carouselElements.filter { it ->
                    it.type == CarouselElementType.EVENT_EASTER.type
                }.forEach {
                    // This changes the model objects in place, so the same elements in the
                    // returned list show the title as username.
                    it.username = it.title
                }
                // The whole filtered list is returned; the Easter filter above only picks which
                // elements to change.
                carouselElements
            }
    }
}
