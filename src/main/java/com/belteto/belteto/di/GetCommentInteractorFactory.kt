/*
 * Builds a GetCommentInteractor from the Kodein binding context passed to invoke, giving it
 * whatever CommentsRepository is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetCommentInteractorFactory :
    Function1<NoArgBindingKodein<*>, GetCommentInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): GetCommentInteractor =
      GetCommentInteractor(repository = with(kodein) {
        // With tag = null, only the untagged CommentsRepository binding matches.
        instance<CommentsRepository>(tag = null)
      })
}
