/*
 * Kodein binding lambda that builds UpdateStoryWritersInteractor from the container's
 * StoryRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryWritersInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Each invocation constructs a new interactor, and resolution fails if no StoryRepository is
 * bound.
 */
internal val UpdateStoryWritersBinding: NoArgBindingKodein<*>.() -> UpdateStoryWritersInteractor = {
  UpdateStoryWritersInteractor(instance<StoryRepository>())
}
