/*
 * Signs a user in with a provider credential taken from the params. The repository's Maybe of the
 * resulting FirebaseUser is returned as is.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class SignInWithProviderInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<FirebaseUser, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FirebaseUser> {
        // The value under "auth.credentials" is cast to a nullable AuthCredential, so null is
        // passed on as null, while a value of any other type makes the cast throw
        // ClassCastException.
        val credentials = params.getObject("auth.credentials") as AuthCredential?
        return repository.signInWithProvider(credentials)
    }
}
