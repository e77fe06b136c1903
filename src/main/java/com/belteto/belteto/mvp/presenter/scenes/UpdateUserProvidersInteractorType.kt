/*
 * Captures UpdateUserProvidersInteractor in a Kodein TypeReference so the injector can supply it
 * by type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor
import org.kodein.di.TypeReference

class UpdateUserProvidersInteractorType : TypeReference<UpdateUserProvidersInteractor>()
