/*
 * Signs a user in anonymously by returning the user repository's anonymous sign-in Maybe, which
 * emits the resulting Firebase user.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

/**
 * Interactor allowing to login anonymously a user.
 */
class LoginAnonymouslyInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<FirebaseUser, InteractorParams>() {
    /**
     * The params argument is not read, since anonymous sign-in needs no input.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FirebaseUser> = repository.signInAnonymously()
}
