/*
 * Builds a HasUserVotedInteractor from the Kodein binding context passed to invoke, giving it the
 * untagged StoryRepository binding.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.series.HasUserVotedInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object HasUserVotedInteractorFactory : Function1<NoArgBindingKodein<*>, HasUserVotedInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): HasUserVotedInteractor = HasUserVotedInteractor(
    repository = with(kodein) { instance<StoryRepository>(tag = null) }
  )
}
