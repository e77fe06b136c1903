/*
 * Captures SaveUserSelectedCategoriesInteractor's type for Kodein, keeping the generic argument
 * available despite erasure.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor

import org.kodein.di.TypeReference

internal class SaveUserSelectedCategoriesInteractorTypeReference : TypeReference<SaveUserSelectedCategoriesInteractor>()
