/*
 * Builds an UpdateUserProfilePictureInteractor inside a Kodein binding, resolving its single
 * constructor argument through the InteractorsModuleUserRepositoryRef type token with no tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object UpdateUserProfilePictureInteractorFactory : Function1<NoArgBindingKodein<*>, UpdateUserProfilePictureInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = UpdateUserProfilePictureInteractor(receiver.dkodein.Instance(TT(InteractorsModuleUserRepositoryRef()), null))
}
