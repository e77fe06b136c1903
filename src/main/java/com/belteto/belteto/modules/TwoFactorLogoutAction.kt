package com.belteto.belteto.modules

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.functions.Action

/**
 * Run after logout completes, this signs in anonymously before the two-factor event is sent.
 */
class TwoFactorLogoutAction(val handler: TwoFactorErrorHandler): Action {

    override fun run() {
        val params = InteractorParams.create()
        handler.module.loginAnonymouslyInteractor
                .build(params)
                .fromIoToMainThread()
                .subscribe(LoggedOutUserConsumer(this))
    }
}
