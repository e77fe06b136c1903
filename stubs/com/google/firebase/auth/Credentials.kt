// Stand-in for Firebase Auth (not served): credentials of the sign-in providers and the phone verification.
package com.google.firebase.auth

import android.app.Activity
import com.google.firebase.FirebaseException
import java.util.concurrent.TimeUnit

/** A provider's proof of identity; only the credentials made by the providers below are accepted. */
abstract class AuthCredential internal constructor(internal val provider: String) {

    /** The identity the credential proves, as "provider:subject"; throws when the proof is not valid. */
    internal abstract fun identity(): String

    internal open fun attachTo(account: LocalAuth.Account, link: String) {
        account.links.add(link)
    }
}

/**
 * Any non-blank token is accepted and used as the identity as it is. Firebase has the provider
 * check the token.
 */
internal class ProviderCredential(provider: String, private val token: String?) : AuthCredential(provider) {
    override fun identity(): String {
        if (token.isNullOrBlank()) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
            "The supplied auth credential is malformed or has expired.")
        return "$provider:$token"
    }
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = ProviderCredential("google.com", idToken ?: accessToken)
}

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = ProviderCredential("facebook.com", accessToken)
}

class PhoneAuthCredential internal constructor(private val verificationId: String, private val smsCode: String?) : AuthCredential("phone") {

    /** Only the code that the verification step sent for this verification id is accepted. */
    override fun identity(): String {
        val sent = synchronized(LocalAuth.lock) { LocalAuth.verifications[verificationId] }
            ?: throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                "The verification ID used to create the phone auth credential is invalid.")
        if (sent.code != smsCode) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
            "The sms verification code used to create the phone auth credential is invalid.")
        return "phone:${sent.phoneNumber}"
    }

    override fun attachTo(account: LocalAuth.Account, link: String) {
        super.attachTo(account, link)
        account.phoneNumber = link.removePrefix("phone:")
    }
}

class PhoneAuthProvider private constructor() {

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    /** "Sends" a code by SMS (LocalAuth keeps it) and reports the verification id through onCodeSent. */
    fun verifyPhoneNumber(phoneNumber: String, timeout: Long, unit: TimeUnit, activity: Activity,
                          callbacks: OnVerificationStateChangedCallbacks) {
        // Timeout, unit and activity are ignored, and onVerificationCompleted never fires here.
        // Firebase may complete the verification automatically.
        if (!phoneNumber.matches(Regex("\\+[1-9][0-9]{6,14}"))) {
            FirebaseAuth.post { callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                "The format of the phone number provided is incorrect.")) }
            return
        }
        val id = LocalAuth.sendCode(phoneNumber)
        FirebaseAuth.post { callbacks.onCodeSent(id, ForceResendingToken()) }
    }

    companion object {
        private val instance = PhoneAuthProvider()

        @JvmStatic
        fun getInstance(): PhoneAuthProvider = instance

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential = PhoneAuthCredential(verificationId, smsCode)
    }
}
