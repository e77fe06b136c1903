package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryOrderInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for UpdateStoryOrderInteractor, wrapping the untagged WriteStoryRepository in a
 * new instance on each invoke.
 */
@Suppress("ClassName")
 internal object UpdateStoryOrderBinding : (NoArgBindingKodein<Any>) -> UpdateStoryOrderInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): UpdateStoryOrderInteractor {
       val aware = receiver as DKodeinAware
       // Any binding returning a non-WriteStoryRepository fails this cast.
       val repository = aware.dkodein.Instance(TT(UpdateStoryOrderRepositoryRef()), null) as WriteStoryRepository
       val interactor = UpdateStoryOrderInteractor(repository)
       return interactor
    }
 }
