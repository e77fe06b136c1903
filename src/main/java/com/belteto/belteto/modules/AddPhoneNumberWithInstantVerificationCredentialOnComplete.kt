/*
 * Builds a Firebase completion listener for linking an instantly verified phone credential.
 * Success resolves the React Native promise with the linked user's uid, and failure rejects it
 * with the exception's message wrapped in ReactNativeException.
 */
package com.belteto.belteto.modules

import com.facebook.react.bridge.Promise
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.belteto.belteto.common.exceptions.ReactNativeException
import com.belteto.belteto.global.globalPhoneAuthCredential

import timber.log.Timber

@Suppress("FunctionName")
internal fun AddPhoneNumberWithInstantVerificationCredentialOnComplete(promise: Promise) = OnCompleteListener<AuthResult> { task ->
    globalPhoneAuthCredential = null

    if (task.isSuccessful) {
        val firebaseAuthUser = task.result?.user

        Timber.d(":: Successsfully liked phone credentials to user ${firebaseAuthUser?.uid}")
        promise.resolve(firebaseAuthUser?.uid)
    } else {
        Timber.d(":: Error while linking phone credentials to user: ${task.exception?.localizedMessage}")
        promise.reject(ReactNativeException(task.exception?.localizedMessage.toString()))
    }
}
