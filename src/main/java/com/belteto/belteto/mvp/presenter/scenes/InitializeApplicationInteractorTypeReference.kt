/*
 * Subclasses TypeReference so Kodein can resolve InitializeApplicationInteractor by its runtime
 * type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor

import org.kodein.di.TypeReference

internal class InitializeApplicationInteractorTypeReference : TypeReference<InitializeApplicationInteractor>()
