/*
 * Supplies SignInWithProviderInteractor to Kodein as a function object that a no-argument binding
 * calls to build the interactor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object SignInWithProviderInteractorProvider : (NoArgBindingKodein<*>) -> SignInWithProviderInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): SignInWithProviderInteractor {
        val repository: UserRepository = kodein.instance()
        // A fresh interactor is created on each invoke; no caching happens here.
        return SignInWithProviderInteractor(repository)
    }
}
