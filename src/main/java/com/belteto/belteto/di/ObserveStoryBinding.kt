/*
 * Kodein binding lambda that builds ObserveStoryInteractor from two container dependencies, a
 * StoryRepository and a UserRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.story.ObserveStoryInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Argument order matches the constructor, story repository first, and resolution fails if either
 * repository is unbound.
 */
internal val ObserveStoryBinding: NoArgBindingKodein<*>.() -> ObserveStoryInteractor = {
  ObserveStoryInteractor(instance<StoryRepository>(), instance<UserRepository>())
}
