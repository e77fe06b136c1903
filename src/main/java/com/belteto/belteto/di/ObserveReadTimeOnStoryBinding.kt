/*
 * Kodein binding lambda that builds ObserveReadTimeOnStoryInteractor from the container's
 * FeedRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.feed.ObserveReadTimeOnStoryInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Each invocation constructs a new interactor, and resolution fails if no FeedRepository is bound.
 */
internal val ObserveReadTimeOnStoryBinding: NoArgBindingKodein<*>.() -> ObserveReadTimeOnStoryInteractor = {
  ObserveReadTimeOnStoryInteractor(instance<FeedRepository>())
}
