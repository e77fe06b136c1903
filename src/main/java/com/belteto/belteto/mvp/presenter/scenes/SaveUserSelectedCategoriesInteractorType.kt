/*
 * Carries the SaveUserSelectedCategoriesInteractor type through a Kodein TypeReference so the
 * injector can resolve it.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import org.kodein.di.TypeReference

class SaveUserSelectedCategoriesInteractorType : TypeReference<SaveUserSelectedCategoriesInteractor>()
