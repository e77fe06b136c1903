/*
 * Creates an UpdateStoryDescriptionInteractor for Kodein on each invoke from the untagged
 * StoryRepository binding.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryDescriptionInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object UpdateStoryDescriptionInteractorProvider : (NoArgBindingKodein<*>) -> UpdateStoryDescriptionInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): UpdateStoryDescriptionInteractor {
        // This provider depends on StoryRepository, not on the write-side repository, so a
        // StoryRepository must be bound without a tag for this lookup to succeed.
        val repository = kodein.dkodein.Instance(
            type = TT(object : TypeReference<StoryRepository>() {}),
            tag = null
        )
        return UpdateStoryDescriptionInteractor(repository)
    }
}
