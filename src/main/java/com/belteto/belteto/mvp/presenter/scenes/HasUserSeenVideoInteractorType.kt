/*
 * Subclasses Kodein's TypeReference so the HasUserSeenVideoInteractor type is kept for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.series.HasUserSeenVideoInteractor

import org.kodein.di.TypeReference

class HasUserSeenVideoInteractorType
    : TypeReference<HasUserSeenVideoInteractor>()
