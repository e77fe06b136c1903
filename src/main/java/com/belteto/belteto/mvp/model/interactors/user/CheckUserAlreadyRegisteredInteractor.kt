/*
 * Takes an email from the params and returns the user repository's Maybe of a Boolean about
 * whether a user with that email is registered.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class CheckUserAlreadyRegisteredInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        // Callers have to store the email under exactly this key.
        val email = params.getString("user.email")
        return repository.isUserRegistered(email)
    }
}
