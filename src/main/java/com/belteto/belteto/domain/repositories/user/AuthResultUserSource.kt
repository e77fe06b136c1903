/*
 * Wraps an already finished AuthResult as a MaybeSource that, on each subscribe, synchronously
 * hands the observer that result's FirebaseUser, so a sign-in result can join an Rx chain.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

class AuthResultUserSource(
    private val result: AuthResult
) : MaybeSource<FirebaseUser> {

    override fun subscribe(observer: MaybeObserver<in FirebaseUser>) {
        // onSubscribe is called before any terminal signal.
        observer.onSubscribe(Disposables.empty())
        observer.onSuccess(result.user)
    }
}
