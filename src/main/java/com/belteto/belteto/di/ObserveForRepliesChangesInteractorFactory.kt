/*
 * Builds an ObserveForRepliesChangesInteractor from the Kodein binding context, resolving both of
 * its dependencies from there.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.comments.ObserveForRepliesChangesInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ObserveForRepliesChangesInteractorFactory :
    Function1<NoArgBindingKodein<*>, ObserveForRepliesChangesInteractor> {
  override fun invoke(kodein: NoArgBindingKodein<*>): ObserveForRepliesChangesInteractor =
      ObserveForRepliesChangesInteractor(repository = kodein.instance(),
      userRepository = kodein.instance())
}
