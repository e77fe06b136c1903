/*
 * Builds an ObserveCurrentUserLikesInteractor from the Kodein binding context passed to invoke,
 * giving it the UserRepository that is bound without a tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.ObserveCurrentUserLikesInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ObserveCurrentUserLikesInteractorFactory :
    Function1<NoArgBindingKodein<*>, ObserveCurrentUserLikesInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): ObserveCurrentUserLikesInteractor =
      ObserveCurrentUserLikesInteractor(repository = with(kodein) {
        // With tag = null, only the untagged UserRepository binding is resolved here.
        instance<UserRepository>(tag = null)
      })
}
