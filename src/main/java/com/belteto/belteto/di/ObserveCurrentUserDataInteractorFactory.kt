/*
 * Builds an ObserveCurrentUserDataInteractor inside a Kodein binding, resolving its one
 * UserRepository dependency from the container by type token, untagged.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.ObserveCurrentUserDataInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object ObserveCurrentUserDataInteractorFactory : Function1<NoArgBindingKodein<*>, ObserveCurrentUserDataInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = ObserveCurrentUserDataInteractor(receiver.dkodein.Instance(TT(ObserveCurrentUserDataUserRepositoryType()), null))
}
