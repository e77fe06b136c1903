/*
 * Gives Kodein a runtime type token for CreateUserIfNeededInteractor by capturing the generic
 * argument.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.CreateUserIfNeededInteractor

import org.kodein.di.TypeReference

internal class CreateUserIfNeededInteractorTypeReference : TypeReference<CreateUserIfNeededInteractor>()
