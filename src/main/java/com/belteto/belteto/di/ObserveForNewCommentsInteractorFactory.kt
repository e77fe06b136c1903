/*
 * Builds an ObserveForNewCommentsInteractor from the Kodein binding context passed to invoke,
 * giving it the CommentsRepository that is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForNewCommentsInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ObserveForNewCommentsInteractorFactory :
    Function1<NoArgBindingKodein<*>, ObserveForNewCommentsInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): ObserveForNewCommentsInteractor =
      ObserveForNewCommentsInteractor(repository = with(kodein) {
        // With tag = null, a CommentsRepository bound under a tag is not matched.
        instance<CommentsRepository>(tag = null)
      })
}
