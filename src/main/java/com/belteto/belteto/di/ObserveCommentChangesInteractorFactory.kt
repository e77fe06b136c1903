/*
 * Builds an ObserveCommentChangesInteractor from the Kodein binding context passed to invoke,
 * giving it the CommentsRepository that is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentChangesInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ObserveCommentChangesInteractorFactory :
    Function1<NoArgBindingKodein<*>, ObserveCommentChangesInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): ObserveCommentChangesInteractor =
      ObserveCommentChangesInteractor(repository = with(kodein) {
        // With tag = null, the lookup ignores any CommentsRepository bound under a tag.
        instance<CommentsRepository>(tag = null)
      })
}
