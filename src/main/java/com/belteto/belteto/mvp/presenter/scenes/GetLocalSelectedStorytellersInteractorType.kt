/*
 * A Kodein TypeReference subclass that carries the GetLocalSelectedStorytellersInteractor type so
 * it can be resolved from the injector.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import org.kodein.di.TypeReference

class GetLocalSelectedStorytellersInteractorType : TypeReference<GetLocalSelectedStorytellersInteractor>()
