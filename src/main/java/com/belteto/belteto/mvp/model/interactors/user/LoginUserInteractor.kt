/*
 * Signs a user in with an email and password account by forwarding both credentials to the user
 * repository and returning its Maybe of the Firebase user.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

/**
 * Interactor allowing to login a user.
 */
class LoginUserInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<FirebaseUser, InteractorParams>() {
    /**
     * The credentials come from the "user.email" and "user.password" parameter keys.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FirebaseUser> = repository.signInWithAccount(
        email = params.getString("user.email"),
        password = params.getString("user.password")
    )
}
