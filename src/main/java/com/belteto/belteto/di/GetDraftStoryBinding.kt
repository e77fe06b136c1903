/*
 * Produces a GetDraftStoryInteractor whenever its binding is invoked, handing it a
 * WriteStoryRepository fetched from the Kodein container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.write.GetDraftStoryInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object GetDraftStoryBinding : (NoArgBindingKodein<Any>) -> GetDraftStoryInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): GetDraftStoryInteractor {
       // Resolved untagged, so the default WriteStoryRepository binding is the one injected.
       val repository = receiver.dkodein.Instance(TT(GetDraftStoryRepositoryRef()), null)
       // The same resolved instance is the interactor's only dependency.
       return GetDraftStoryInteractor(repository)
    }
 }
