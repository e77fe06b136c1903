/*
 * Lets Kodein identify SignInWithProviderInteractor by its captured generic type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor

import org.kodein.di.TypeReference

internal class SignInWithProviderInteractorTypeReference : TypeReference<SignInWithProviderInteractor>()
