/*
 * Builds an UpdateLastReadTimeOfStoryInteractor for a no-argument binding, resolving a
 * StoryRepository from the container and passing it to the constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.story.UpdateLastReadTimeOfStoryInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object UpdateLastReadTimeOfStoryBinding : (NoArgBindingKodein<Any>) -> UpdateLastReadTimeOfStoryInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): UpdateLastReadTimeOfStoryInteractor {
       // The null tag means only the default, untagged StoryRepository binding is considered.
       val repository = receiver.dkodein.Instance(TT(UpdateLastReadTimeOfStoryRepositoryRef()), null)
       return UpdateLastReadTimeOfStoryInteractor(repository)
    }
 }
