/*
 * Kodein factory function that resolves the untagged UserRepository and hands it to a new
 * GetMultipleUsersUsernameInteractor each time it is invoked.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.GetMultipleUsersUsernameInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetMultipleUsersUsernameInteractorBinding : (NoArgBindingKodein<*>) -> GetMultipleUsersUsernameInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): GetMultipleUsersUsernameInteractor {
        // TT reads the type argument from this anonymous TypeReference subclass, so the lookup
        // keys on UserRepository with no tag.
        val repository  = binding.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null)
        return  GetMultipleUsersUsernameInteractor(repository)
    }
}
