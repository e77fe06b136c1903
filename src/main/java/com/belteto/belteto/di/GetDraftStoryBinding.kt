package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.GetDraftStoryInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for GetDraftStoryInteractor; builds a new interactor per invoke from
 * WriteStoryRepository.
 */
@Suppress("ClassName")
 internal object GetDraftStoryBinding : (NoArgBindingKodein<Any>) -> GetDraftStoryInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): GetDraftStoryInteractor {
       val aware = receiver as DKodeinAware
       // Resolved untagged; the instance must be a WriteStoryRepository or the cast throws.
       val repository = aware.dkodein.Instance(TT(GetDraftStoryRepositoryRef()), null) as WriteStoryRepository
       val interactor = GetDraftStoryInteractor(repository)
       return interactor
    }
 }
