/*
 * Supplies SetStoryNeedsCacheUpdateInteractor to Kodein as a function object a no-argument binding
 * calls; unlike the user providers it depends on WriteStoryRepository rather than UserRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.SetStoryNeedsCacheUpdateInteractor
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object SetStoryNeedsCacheUpdateInteractorProvider : (NoArgBindingKodein<*>) -> SetStoryNeedsCacheUpdateInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): SetStoryNeedsCacheUpdateInteractor {
        // Resolved through Kodein on each call.
        val repository: WriteStoryRepository = kodein.instance()
        return SetStoryNeedsCacheUpdateInteractor(repository)
    }
}
