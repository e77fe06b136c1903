package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor
import org.kodein.di.TypeReference

/**
 * This file contains some extension reference objects used for resolve the injectable objects.
 */

class GetCurrentUserDataInteractorType : TypeReference<GetCurrentUserDataInteractor>()
