/*
 * Gathers an id, username, email and provider map from the params and asks the user repository to
 * create that user if needed, emitting the repository's Boolean result.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import java.util.HashMap

class CreateUserIfNeededInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        val id = params.getString("user.id")
        val username = params.getString("user.username")
        val email = params.getString("user.email")
        // The cast is to a nullable HashMap, so an absent entry passes through as null, while a
        // map of another implementation class fails the cast with a ClassCastException.
        val provider = params.getObject("user.provider") as HashMap<String, Boolean>?
        return repository.createUserIfNeeded(id, username, email, provider)
    }
}
