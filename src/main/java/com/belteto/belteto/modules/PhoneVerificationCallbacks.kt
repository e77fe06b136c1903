/*
 * Bridges Firebase phone verification callbacks to one React Native promise. An instant
 * verification stores the credential and provider name in globals and resolves with a fixed marker
 * string. A sent code resolves with its verification id, and a failure rejects with Firebase's
 * localized message.
 */
package com.belteto.belteto.modules

import com.facebook.react.bridge.Promise
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.belteto.belteto.common.exceptions.ReactNativeException
import com.belteto.belteto.global.globalPhoneAuthCredential
import com.belteto.belteto.global.globalTemporary2FAProvider
import timber.log.Timber

class PhoneVerificationCallbacks(private val promise: Promise): PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        if (Timber.treeCount() > 0) {
            Timber.d(":: onVerificationCompleted")
        }
        // The globals are set before resolving, so JavaScript that reacts to the marker finds the
        // credential already stored.
        globalPhoneAuthCredential = credential
        globalTemporary2FAProvider = "phoneNumber"
        promise.resolve("INSTANT_VERIFICATION_RECEIVED")
    }

    override fun onVerificationFailed(e: FirebaseException) {
        if (Timber.treeCount() > 0) {
            Timber.d(":: onVerificationFailed: ${e.localizedMessage}")
        }
        promise.reject(ReactNativeException(e.localizedMessage))
    }

    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        if (Timber.treeCount() > 0) {
            Timber.d(":: onCodeSent: $verificationId")
        }
        promise.resolve(verificationId)
    }
}
