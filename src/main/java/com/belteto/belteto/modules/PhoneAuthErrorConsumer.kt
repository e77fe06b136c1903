/*
 * Builds an Rx error consumer that rejects the given promise. An invalid-credential error passes
 * its own message through, and any other error gets a generic "try again later" message.
 */
package com.belteto.belteto.modules

import com.facebook.react.bridge.Promise
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.belteto.belteto.common.exceptions.ReactNativeException

import io.reactivex.functions.Consumer

@Suppress("FunctionName")
internal fun PhoneAuthErrorConsumer(promise: Promise) = Consumer<Throwable> {
    if (it is FirebaseAuthInvalidCredentialsException) {
        promise.reject(ReactNativeException(it.localizedMessage))
    } else {
        promise.reject(ReactNativeException("Something went wrong. Please try again later"))
    }
}
