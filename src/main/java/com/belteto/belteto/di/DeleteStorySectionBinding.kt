/*
 * Kodein binding lambda that builds DeleteStorySectionInteractor from the container's
 * WriteStoryRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.DeleteStorySectionInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Each invocation constructs a new interactor, and resolution fails if no WriteStoryRepository is
 * bound.
 */
internal val DeleteStorySectionBinding: NoArgBindingKodein<*>.() -> DeleteStorySectionInteractor = {
  DeleteStorySectionInteractor(instance<WriteStoryRepository>())
}
