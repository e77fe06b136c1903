package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

/**
 * Emits the user from the result without a null check.
 */
class AuthResultUserSource(
    private val result: AuthResult
) : MaybeSource<FirebaseUser> {

    override fun subscribe(observer: MaybeObserver<in FirebaseUser>) {
        // No onSubscribe call is made before onSuccess.
        observer.onSuccess(result.user)
    }
}
