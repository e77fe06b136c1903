/*
 * Builds a GetUserLoginProvidersByEmail for a Kodein binding from the UserRepository the container
 * resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetUserLoginProvidersByEmailBinding : (NoArgBindingKodein<Any>) -> GetUserLoginProvidersByEmail {
    override fun invoke(bindingKodein: NoArgBindingKodein<Any>): GetUserLoginProvidersByEmail {
        // Each invoke builds a new instance and resolves the repository through the direct Kodein
        // by type token.
        return GetUserLoginProvidersByEmail(bindingKodein.dkodein.Instance(TT(GetUserLoginProvidersByEmailUserRepositoryRef())))
    }
}
