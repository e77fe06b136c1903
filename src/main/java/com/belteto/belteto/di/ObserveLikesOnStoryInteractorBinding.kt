/*
 * Kodein binding lambda that builds ObserveLikesOnStoryInteractor from the container's
 * FeedRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.feed.ObserveLikesOnStoryInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Each invocation constructs a new interactor, and resolution fails if no FeedRepository is bound.
 */
internal val ObserveLikesOnStoryInteractorBinding: NoArgBindingKodein<*>.() -> ObserveLikesOnStoryInteractor = {
  ObserveLikesOnStoryInteractor(instance<FeedRepository>())
}
