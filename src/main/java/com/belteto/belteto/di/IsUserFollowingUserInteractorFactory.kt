/*
 * Builds an IsUserFollowingUserInteractor inside a Kodein binding, resolving its one
 * UserRepository dependency from the container by type token, untagged.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.IsUserFollowingUserInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object IsUserFollowingUserInteractorFactory : Function1<NoArgBindingKodein<*>, IsUserFollowingUserInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = IsUserFollowingUserInteractor(receiver.dkodein.Instance(TT(IsUserFollowingUserUserRepositoryType()), null))
}
