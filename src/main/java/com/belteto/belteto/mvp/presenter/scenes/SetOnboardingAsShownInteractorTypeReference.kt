/*
 * Kodein type token for SetOnboardingAsShownInteractor, captured through the TypeReference
 * superclass.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor

import org.kodein.di.TypeReference

internal class SetOnboardingAsShownInteractorTypeReference : TypeReference<SetOnboardingAsShownInteractor>()
