/*
 * Records SignInWithProviderInteractor as a Kodein TypeReference that is used to look that
 * interactor up.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor
import org.kodein.di.TypeReference

class SignInWithProviderInteractorType : TypeReference<SignInWithProviderInteractor>()
