/*
 * Builds a SaveUserSeenVideoInteractor from the Kodein binding context passed to invoke, giving it
 * the StoryRepository that is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.series.SaveUserSeenVideoInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object SaveUserSeenVideoInteractorFactory : Function1<NoArgBindingKodein<*>, SaveUserSeenVideoInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): SaveUserSeenVideoInteractor = SaveUserSeenVideoInteractor(
    repository = with(kodein) { instance<StoryRepository>(tag = null) }
  )
}
