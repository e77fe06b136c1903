/*
 * Creates a GetCurrentUserInteractor on each invoke by resolving UserRepository from the Kodein
 * container and passing it to the constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Implements the provider function type directly, so the object can stand where Kodein expects a
 * provider lambda.
 */
object GetCurrentUserInteractorProvider : (NoArgBindingKodein<*>) -> GetCurrentUserInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetCurrentUserInteractor {
        // The lookup needs a UserRepository bound without a tag, or resolution fails.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<UserRepository>() {}),
            tag = null
        )
        return GetCurrentUserInteractor(repository)
    }
}
