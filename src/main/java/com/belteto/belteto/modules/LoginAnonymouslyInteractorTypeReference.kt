/*
 * Kodein type token for binding or retrieving LoginAnonymouslyInteractor.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.mvp.model.interactors.user.LoginAnonymouslyInteractor

import org.kodein.di.TypeReference

class LoginAnonymouslyInteractorTypeReference : TypeReference<LoginAnonymouslyInteractor>()
