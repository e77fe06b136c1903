/*
 * Signs a user in with a custom token by taking the token from the params and returning the
 * repository's Maybe of the signed-in FirebaseUser unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class LoginWithCustomTokenInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<FirebaseUser, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FirebaseUser> {
        // The caller must put the token under the key "token".
        val token = params.getString("token")
        return repository.signInWithCustomToken(token)
    }
}
