/*
 * Builds a GetCommentRepliesInteractor from the Kodein context by resolving two untagged bindings:
 * a CommentsRepository for the repository argument and a UserRepository for userRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentRepliesInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetCommentRepliesInteractorFactory :
    Function1<NoArgBindingKodein<*>, GetCommentRepliesInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): GetCommentRepliesInteractor =
      GetCommentRepliesInteractor(repository = with(kodein) {
        instance<CommentsRepository>(tag = null)
      }, userRepository = with(kodein) {instance<UserRepository>(tag = null)})
}
