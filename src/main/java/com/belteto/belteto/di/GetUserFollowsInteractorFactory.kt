/*
 * Builds a GetUserFollowsInteractor inside a Kodein binding, resolving its UserRepository from the
 * container by type token with no tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.GetUserFollowsInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetUserFollowsInteractorFactory : Function1<NoArgBindingKodein<*>, GetUserFollowsInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = GetUserFollowsInteractor(receiver.dkodein.Instance(TT(GetUserFollowsUserRepositoryType()), null))
}
