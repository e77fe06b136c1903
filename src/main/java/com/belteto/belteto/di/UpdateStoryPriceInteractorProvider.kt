/*
 * Creates an UpdateStoryPriceInteractor for Kodein on each invoke, using the WriteStoryRepository
 * resolved from the container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryPriceInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object UpdateStoryPriceInteractorProvider : (NoArgBindingKodein<*>) -> UpdateStoryPriceInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): UpdateStoryPriceInteractor {
        // The lookup targets WriteStoryRepository, not StoryRepository, and with a null tag it
        // matches only the untagged binding of that type.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<WriteStoryRepository>() {}),
            tag = null
        )
        return UpdateStoryPriceInteractor(repository)
    }
}
