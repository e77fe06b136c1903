/*
 * Supplies DownloadProviderProfilePictureInteractor to Kodein as a function object, so a
 * no-argument binding can call it to build the interactor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object DownloadProviderProfilePictureInteractorProvider : (NoArgBindingKodein<*>) -> DownloadProviderProfilePictureInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): DownloadProviderProfilePictureInteractor {
        // Resolved on every invoke; its lifetime follows the UserRepository binding.
        val repository: UserRepository = kodein.instance()
        return DownloadProviderProfilePictureInteractor(repository)
    }
}
