/*
 * Creates an UpdateStoryOrderInteractor each time its binding is invoked, handing it the
 * WriteStoryRepository that the Kodein container resolves.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryOrderInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object UpdateStoryOrderBinding : (NoArgBindingKodein<Any>) -> UpdateStoryOrderInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): UpdateStoryOrderInteractor {
       // The lookup is untagged and goes through this file's own type token.
       val repository = receiver.dkodein.Instance(TT(UpdateStoryOrderRepositoryRef()), null)
       return UpdateStoryOrderInteractor(repository)
    }
 }
