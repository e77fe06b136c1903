/*
 * A Kodein TypeReference subclass that holds the CreateUserIfNeededInteractor type so the injector
 * can look it up.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.CreateUserIfNeededInteractor
import org.kodein.di.TypeReference

class CreateUserIfNeededInteractorType : TypeReference<CreateUserIfNeededInteractor>()
