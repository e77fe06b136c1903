/*
 * Builds a FindUserByUsernameInteractor inside a Kodein binding, resolving its FindRepository from
 * the container by type token with no tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.find.FindUserByUsernameInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object FindUserByUsernameInteractorFactory : Function1<NoArgBindingKodein<*>, FindUserByUsernameInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = FindUserByUsernameInteractor(receiver.dkodein.Instance(TT(FindUserByUsernameFindRepositoryType()), null))
}
