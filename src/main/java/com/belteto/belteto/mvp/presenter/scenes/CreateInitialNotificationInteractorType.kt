package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.alerts.CreateInitialNotificationInteractor
import org.kodein.di.TypeReference

/**
 * This file contains some extension reference objects used for resolve the injectable objects.
 */

class CreateInitialNotificationInteractorType : TypeReference<CreateInitialNotificationInteractor>()
