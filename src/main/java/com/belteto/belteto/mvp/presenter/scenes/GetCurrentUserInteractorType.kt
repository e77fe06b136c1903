/*
 * Kodein TypeReference subclass that keeps the GetCurrentUserInteractor type for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor

import org.kodein.di.TypeReference

class GetCurrentUserInteractorType
    : TypeReference<GetCurrentUserInteractor>()
