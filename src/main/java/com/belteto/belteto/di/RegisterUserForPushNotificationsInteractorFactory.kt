/*
 * Builds a RegisterUserForPushNotificationsInteractor inside a Kodein binding; its single
 * UserRepository argument is fetched from the container by type token with a null tag.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object RegisterUserForPushNotificationsInteractorFactory : Function1<NoArgBindingKodein<*>, RegisterUserForPushNotificationsInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = RegisterUserForPushNotificationsInteractor(receiver.dkodein.Instance(TT(RegisterUserForPushNotificationsUserRepositoryType()), null))
}
