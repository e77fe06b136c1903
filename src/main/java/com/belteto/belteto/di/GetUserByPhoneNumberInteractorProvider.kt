/*
 * Supplies GetUserByPhoneNumberInteractor to Kodein as a function object that a no-argument
 * binding calls to build the interactor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.GetUserByPhoneNumberInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetUserByPhoneNumberInteractorProvider : (NoArgBindingKodein<*>) -> GetUserByPhoneNumberInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetUserByPhoneNumberInteractor {
        // The explicit type lets the generic instance() infer what to resolve.
        val repository: UserRepository = kodein.instance()
        return GetUserByPhoneNumberInteractor(repository)
    }
}
