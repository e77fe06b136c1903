/*
 * Subclassing TypeReference keeps CheckUserAlreadyRegisteredInteractor's full type at runtime, so
 * Kodein can look it up by type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.CheckUserAlreadyRegisteredInteractor

import org.kodein.di.TypeReference

internal class CheckUserAlreadyRegisteredInteractorTypeReference : TypeReference<CheckUserAlreadyRegisteredInteractor>()
