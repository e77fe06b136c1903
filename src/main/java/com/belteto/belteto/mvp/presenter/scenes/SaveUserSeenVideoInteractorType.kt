/*
 * Kodein TypeReference subclass keeping the SaveUserSeenVideoInteractor type for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.series.SaveUserSeenVideoInteractor

import org.kodein.di.TypeReference

class SaveUserSeenVideoInteractorType
    : TypeReference<SaveUserSeenVideoInteractor>()
