/*
 * Builds a ResetNotificationsCountInteractor whenever its binding is invoked, giving it the
 * UserRepository looked up from the Kodein container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.ResetNotificationsCountInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object ResetNotificationsCountBinding : (NoArgBindingKodein<Any>) -> ResetNotificationsCountInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): ResetNotificationsCountInteractor {
       // The untagged lookup goes through a type token so the generic repository type survives
       // erasure.
       val repository = receiver.dkodein.Instance(TT(ResetNotificationsCountRepositoryRef()), null)
       return ResetNotificationsCountInteractor(repository)
    }
 }
