/*
 * Subclassing Kodein's TypeReference records RegisterUserForPushNotificationsInteractor as the
 * type to fetch from the injector.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import org.kodein.di.TypeReference

class RegisterUserForPushNotificationsInteractorType : TypeReference<RegisterUserForPushNotificationsInteractor>()
