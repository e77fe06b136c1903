/*
 * Creates a GetSingleStoryInteractor for Kodein bindings, resolving StoryRepository from the
 * direct container and constructing a new interactor on each invoke.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.story.GetSingleStoryInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetSingleStoryInteractorBinding : (NoArgBindingKodein<*>) -> GetSingleStoryInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): GetSingleStoryInteractor {
        // The anonymous TypeReference carries StoryRepository's generic type to TT, and null asks
        // for the untagged binding.
        val repository = binding.dkodein.Instance(TT(object : TypeReference<StoryRepository>() {}), null)
        return  GetSingleStoryInteractor(repository)
    }
}
