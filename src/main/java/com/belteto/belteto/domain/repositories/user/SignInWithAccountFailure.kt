package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.FirebaseUser
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class SignInWithAccountFailure(
    private val email: String?,
    private val password: String?
) : MaybeOnSubscribe<FirebaseUser> {

    /**
     * Always fails, so a sign-in with a missing email or password ends with an error rather than a
     * user.
     */
    override fun subscribe(emitter: MaybeEmitter<FirebaseUser>) {
        // The password itself is never put into the message, only whether it was null
        val passwordState = if (password == null) "null" else "<hidden>"
        emitter.onError(IllegalStateException("Attempted to login with email and password but either or both was null. Email -> $email | Password -> $passwordState"))
    }
}
