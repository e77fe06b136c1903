package com.belteto.belteto.modules

import com.belteto.belteto.common.exceptions.ReactNativeException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Run after logout completes, this signs in anonymously before the two-factor event is sent; a
 * failed anonymous sign-in rejects the promise instead.
 */
class TwoFactorLogoutAction(val handler: TwoFactorErrorHandler): Action {

    override fun run() {
        val params = InteractorParams.create()
        handler.module.loginAnonymouslyInteractor
                .build(params)
                .fromIoToMainThread()
                .subscribe(LoggedOutUserConsumer(this), Consumer {
                    handler.promise.reject(ReactNativeException("Something went wrong. Please try again later"))
                })
    }
}
