/*
 * Turns any phone sign-in verification failure into a ReactNativeException and rejects the
 * JavaScript promise with it.
 */
package com.belteto.belteto.modules

import com.facebook.react.bridge.Promise
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.belteto.belteto.common.exceptions.ReactNativeException

import io.reactivex.functions.Consumer

/**
 * Handles the failure whenever it happens a fatal error in the verification process.
 */
class VerifyPhoneSignInFailureConsumer(val promise: Promise): Consumer<Throwable> {

    override fun accept(t: Throwable) {

        // Invalid credentials pass Firebase's localized message on to JavaScript; every other
        // error gets the same generic retry text.
        when (t) {
            is FirebaseAuthInvalidCredentialsException -> {
                val exception = ReactNativeException(t.localizedMessage)
                promise.reject(exception)
            }
            else -> {
                val exception = ReactNativeException("Something went wrong. Please try again later")
                promise.reject(exception)
            }
        }
    }
}
