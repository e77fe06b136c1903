/*
 * Kodein binding lambda that builds GetStoryWritersDataInteractor from the container's
 * WriteStoryRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.GetStoryWritersDataInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Each invocation constructs a new interactor, and resolution fails if no WriteStoryRepository is
 * bound.
 */
internal val GetStoryWritersDataBinding: NoArgBindingKodein<*>.() -> GetStoryWritersDataInteractor = {
  GetStoryWritersDataInteractor(instance<WriteStoryRepository>())
}
