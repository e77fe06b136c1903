/*
 * Creates a GetStorySectionsInteractor on each invocation, wiring in the StoryRepository that the
 * container resolves for it.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.story.GetStorySectionsInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object GetStorySectionsBinding : (NoArgBindingKodein<Any>) -> GetStorySectionsInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): GetStorySectionsInteractor {
       // Resolution goes through this file's own token rather than a shared one.
       val repository = receiver.dkodein.Instance(TT(GetStorySectionsRepositoryRef()), null)
       return GetStorySectionsInteractor(repository)
    }
 }
