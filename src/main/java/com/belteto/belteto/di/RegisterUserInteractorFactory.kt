/*
 * Builds a RegisterUserInteractor inside a Kodein binding, resolving its UserRepository from the
 * container by type token with no tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.RegisterUserInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object RegisterUserInteractorFactory : Function1<NoArgBindingKodein<*>, RegisterUserInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = RegisterUserInteractor(receiver.dkodein.Instance(TT(RegisterUserUserRepositoryType()), null))
}
