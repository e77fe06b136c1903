package com.belteto.belteto.modules

import com.facebook.react.bridge.Promise
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.belteto.belteto.common.exceptions.ReactNativeException
import com.belteto.belteto.common.extensions.fromIoToMainThread

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

class TwoFactorErrorHandler(val module: RNAuthorizationCommonModule,
                            val userId: Ref.ObjectRef<String?>,
                            val email: String?,
                            val promise: Promise): Consumer<Throwable> {

    override fun accept(t: Throwable) {

        // The flag is cleared first, so every failure branch leaves sign-in marked as not running.
        module.runningSignInWithPhone = false

        when {
            // The exact message text selects this branch, so a change in wording falls through to
            // the generic rejection.
            t.message.equals("2FA Enabled") -> {

                /**
                 * It is necessary to logout the user and to send the event so Javascript
                 * can get the message to ask the user for the two factor authentication code
                 */
                val disposable = module.logoutUserInteractor
                        .build(null)
                        .fromIoToMainThread()
                        .doOnError(LogoutErrorLogger)
                        .delay(1L, TimeUnit.SECONDS)
                        .subscribe(TwoFactorLogoutAction(this))

                // Adding it to the module's composition lets the logout be disposed together with
                // the module.
                module.addDisposableToComposition(disposable)
            }
            t is FirebaseAuthInvalidCredentialsException -> {
                val exception = ReactNativeException(t.localizedMessage)
                // On the 2FA branch the promise is settled only when the anonymous sign-in after the
                // logout fails (TwoFactorLogoutAction).
                promise.reject(exception)
            }
            else -> {
                // Other errors get a generic message, so no internal detail reaches JavaScript.
                val exception = ReactNativeException("Something went wrong. Please try again later")
                promise.reject(exception)
            }
        }
    }
}
