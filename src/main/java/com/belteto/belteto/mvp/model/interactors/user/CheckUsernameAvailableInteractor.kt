/*
 * Takes a username from the params and returns the user repository's Maybe of a Boolean about
 * whether that username is available.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class CheckUsernameAvailableInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        // Callers have to store the username under exactly this key.
        val username = params.getString("user.username")
        return repository.isUsernameAvailable(username)
    }
}
