/*
 * Builds an UpdateUserBiographyInteractor inside a Kodein binding, resolving its one
 * UserRepository dependency from the container by type token, untagged.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserBiographyInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object UpdateUserBiographyInteractorFactory : Function1<NoArgBindingKodein<*>, UpdateUserBiographyInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = UpdateUserBiographyInteractor(receiver.dkodein.Instance(TT(UpdateUserBiographyUserRepositoryType()), null))
}
