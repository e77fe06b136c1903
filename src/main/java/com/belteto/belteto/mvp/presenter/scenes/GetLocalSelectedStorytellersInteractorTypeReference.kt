/*
 * Captures GetLocalSelectedStorytellersInteractor as a Kodein TypeReference, so its generic type
 * is preserved at runtime.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor

import org.kodein.di.TypeReference

internal class GetLocalSelectedStorytellersInteractorTypeReference : TypeReference<GetLocalSelectedStorytellersInteractor>()
