/*
 * Streams one story by id and fills in the host's username on each emitted story before passing it
 * on. The name is looked up in RxCache under the host id first. On a miss it is fetched from the
 * user repository and cached. Empty results pass through untouched.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class ObserveStoryInteractor(private val repository: StoryRepository, private val userRepository: UserRepository) :
    BaseFlowableInteractor<Optional<FeedStoryModel>, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Optional<FeedStoryModel>> {
        val storyId = params.getString("story.id")
        // Because of flatMap, every repository emission starts its own username lookup, and the
        // same model instance is mutated and then re-emitted.
        return repository.observeStory(storyId).flatMap {
            if (it is Optional.Some) {
                val model = it.element!!
                RxCache.getEntry<String>(model.hostId).toFlowable().flatMap {
                    if (it.isPresent) {
                        model.username = it.get()
                        Flowable.just(Optional.Some(model))
                    } else {
                        userRepository.getUserUsername(model.hostId).map {
                            // The entry lives for 10 minutes, so emissions for the same host
                            // within that window skip the repository call.
                            RxCache.addEntry(model.hostId, it, 10, TimeUnit.MINUTES)
                            model.username = it
                            Optional.Some(model)
                        }.toFlowable()
                    }
                }
            } else {
                Flowable.just(it)
            }
        }
    }
}
