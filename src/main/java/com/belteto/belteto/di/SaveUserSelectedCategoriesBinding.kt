package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for SaveUserSelectedCategoriesInteractor, wired to the untagged
 * OnboardingRepository and rebuilt on each invoke.
 */
@Suppress("ClassName")
 internal object SaveUserSelectedCategoriesBinding : (NoArgBindingKodein<Any>) -> SaveUserSelectedCategoriesInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): SaveUserSelectedCategoriesInteractor {
       // Requires a DKodeinAware receiver; any other receiver fails this cast.
       val aware = receiver as DKodeinAware
       val repository = aware.dkodein.Instance(TT(SaveUserSelectedCategoriesRepositoryRef()), null) as OnboardingRepository
       val interactor = SaveUserSelectedCategoriesInteractor(repository)
       return interactor
    }
 }
