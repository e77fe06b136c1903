/*
 * Kodein TypeReference subclass capturing UpdateUserProvidersInteractor's type for lookup.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor

import org.kodein.di.TypeReference

internal class UpdateUserProvidersInteractorTypeReference : TypeReference<UpdateUserProvidersInteractor>()
