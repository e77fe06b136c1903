/*
 * Kodein type token capturing GetCurrentUserDataInteractor's full type for runtime lookup.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor

import org.kodein.di.TypeReference

internal class GetCurrentUserDataInteractorTypeReference : TypeReference<GetCurrentUserDataInteractor>()
