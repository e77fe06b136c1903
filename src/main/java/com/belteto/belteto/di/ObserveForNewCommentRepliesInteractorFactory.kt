/*
 * Builds an ObserveForNewCommentRepliesInteractor from the Kodein binding context passed to
 * invoke, giving it the CommentsRepository that is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForNewCommentRepliesInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ObserveForNewCommentRepliesInteractorFactory :
    Function1<NoArgBindingKodein<*>, ObserveForNewCommentRepliesInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): ObserveForNewCommentRepliesInteractor =
      ObserveForNewCommentRepliesInteractor(repository = with(kodein) {
        // The lookup is repeated on each invoke, so what the interactor receives depends on the
        // scope of the CommentsRepository binding.
        instance<CommentsRepository>(tag = null)
      })
}
