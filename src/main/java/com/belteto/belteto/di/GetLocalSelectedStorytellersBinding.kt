/*
 * Constructs a GetLocalSelectedStorytellersInteractor for the container, resolving an
 * OnboardingRepository through a dedicated type token and passing it to the constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object GetLocalSelectedStorytellersBinding : (NoArgBindingKodein<Any>) -> GetLocalSelectedStorytellersInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): GetLocalSelectedStorytellersInteractor {
       // No tag is given, so the default untagged OnboardingRepository binding must exist or the
       // lookup fails.
       val repository = receiver.dkodein.Instance(TT(GetLocalSelectedStorytellersRepositoryRef()), null)
       return GetLocalSelectedStorytellersInteractor(repository)
    }
 }
