/*
 * Provides a Kodein type token for CreateInitialNotificationInteractor, capturing its type through
 * the anonymous superclass.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.alerts.CreateInitialNotificationInteractor

import org.kodein.di.TypeReference

internal class CreateInitialNotificationInteractorTypeReference : TypeReference<CreateInitialNotificationInteractor>()
