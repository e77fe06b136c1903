/*
 * Subclassing Kodein's TypeReference captures CheckUserAlreadyRegisteredInteractor as a type token
 * for resolving it from the injector.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.CheckUserAlreadyRegisteredInteractor
import org.kodein.di.TypeReference

class CheckUserAlreadyRegisteredInteractorType : TypeReference<CheckUserAlreadyRegisteredInteractor>()
