/*
 * Creates a SaveUserSelectedCategoriesInteractor each time its no-argument binding runs, backed by
 * an OnboardingRepository resolved from the container.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object SaveUserSelectedCategoriesBinding : (NoArgBindingKodein<Any>) -> SaveUserSelectedCategoriesInteractor {
    override fun invoke(@NotNull receiver: NoArgBindingKodein<Any>): SaveUserSelectedCategoriesInteractor {
       // The lookup happens inside invoke, so each call queries the container again.
       val repository = receiver.dkodein.Instance(TT(SaveUserSelectedCategoriesRepositoryRef()), null)
       return SaveUserSelectedCategoriesInteractor(repository)
    }
 }
