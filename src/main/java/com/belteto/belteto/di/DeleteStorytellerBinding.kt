/*
 * Creates a DeleteStorytellerInteractor each time the binding function is invoked, supplying it
 * with the OnboardingRepository resolved from the container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteStorytellerInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object DeleteStorytellerBinding : (NoArgBindingKodein<Any>) -> DeleteStorytellerInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): DeleteStorytellerInteractor {
       // The repository is looked up on every invocation, with no tag, through its own type token.
       val repository = receiver.dkodein.Instance(TT(DeleteStorytellerRepositoryRef()), null)
       return DeleteStorytellerInteractor(repository)
    }
 }
