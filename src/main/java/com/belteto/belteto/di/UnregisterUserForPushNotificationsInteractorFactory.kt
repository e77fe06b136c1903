/*
 * Builds an UnregisterUserForPushNotificationsInteractor inside a Kodein binding; its single
 * UserRepository argument is fetched from the container by type token with a null tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.UnregisterUserForPushNotificationsInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object UnregisterUserForPushNotificationsInteractorFactory : Function1<NoArgBindingKodein<*>, UnregisterUserForPushNotificationsInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = UnregisterUserForPushNotificationsInteractor(receiver.dkodein.Instance(TT(UnregisterUserForPushNotificationsUserRepositoryType()), null))
}
