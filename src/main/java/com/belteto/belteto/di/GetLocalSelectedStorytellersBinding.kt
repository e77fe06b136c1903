package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for GetLocalSelectedStorytellersInteractor; each invoke builds a fresh interactor
 * around whatever OnboardingRepository the container resolves.
 */
@Suppress("ClassName")
 internal object GetLocalSelectedStorytellersBinding : (NoArgBindingKodein<Any>) -> GetLocalSelectedStorytellersInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): GetLocalSelectedStorytellersInteractor {
       // The cast throws ClassCastException if the binding receiver is not DKodeinAware, so this
       // only runs inside a Kodein binding.
       val aware = receiver as DKodeinAware
       val repository = aware.dkodein.Instance(TT(GetLocalSelectedStorytellersRepositoryRef()), null) as OnboardingRepository
       val interactor = GetLocalSelectedStorytellersInteractor(repository)
       return interactor
    }
 }
