/*
 * Provides Kodein a runtime type token for RegisterUserForPushNotificationsInteractor through an
 * anonymous TypeReference subclass.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor

import org.kodein.di.TypeReference

internal class RegisterUserForPushNotificationsInteractorTypeReference : TypeReference<RegisterUserForPushNotificationsInteractor>()
