/*
 * Supplies a SaveLocalSelectedStorytellerInteractor to the container, first resolving its
 * OnboardingRepository and then passing that instance to the interactor's constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedStorytellerInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object SaveLocalSelectedStorytellerBinding : (NoArgBindingKodein<Any>) -> SaveLocalSelectedStorytellerInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): SaveLocalSelectedStorytellerInteractor {
       // A null tag selects the untagged OnboardingRepository; a missing binding makes this
       // invocation fail.
       val repository = receiver.dkodein.Instance(TT(SaveLocalSelectedStorytellerRepositoryRef()), null)
       return SaveLocalSelectedStorytellerInteractor(repository)
    }
 }
