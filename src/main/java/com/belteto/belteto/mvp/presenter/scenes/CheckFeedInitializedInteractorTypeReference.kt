/*
 * Captures the CheckFeedInitializedInteractor type as a Kodein type token, so its generic type
 * survives erasure.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.CheckFeedInitializedInteractor

import org.kodein.di.TypeReference

internal class CheckFeedInitializedInteractorTypeReference : TypeReference<CheckFeedInitializedInteractor>()
