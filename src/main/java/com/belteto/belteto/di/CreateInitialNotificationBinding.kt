/*
 * Builds a CreateInitialNotificationInteractor for a no-argument Kodein binding by first resolving
 * its UserRepository from the container, then passing it to the interactor's constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.alerts.CreateInitialNotificationInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object CreateInitialNotificationBinding : (NoArgBindingKodein<Any>) -> CreateInitialNotificationInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): CreateInitialNotificationInteractor {
       // A null tag asks for the untagged UserRepository binding, identified by the type token
       // below.
       val repository = receiver.dkodein.Instance(TT(CreateInitialNotificationRepositoryRef()), null)
       return CreateInitialNotificationInteractor(repository)
    }
 }
