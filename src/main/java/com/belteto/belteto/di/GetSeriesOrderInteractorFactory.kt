/*
 * Builds a GetSeriesOrderInteractor from the Kodein binding context passed to invoke, giving it
 * the StoryRepository that is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesOrderInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetSeriesOrderInteractorFactory : Function1<NoArgBindingKodein<*>, GetSeriesOrderInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): GetSeriesOrderInteractor = GetSeriesOrderInteractor(
    repository = with(kodein) { instance<StoryRepository>(tag = null) }
  )
}
