/*
 * Registers a user by reading the id, username, email, provider, categories and follows from
 * params under "user.*" keys and passing all six to the repository, which returns a Maybe of
 * Boolean.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class RegisterUserInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        val email = params.getString("user.email")
        val username = params.getString("user.username")
        val userId = params.getString("user.id")
        val provider = params.getString("user.provider")
        // Both lists are cast to a nullable ArrayList of String. If either one is null, the !!
        // below throws a NullPointerException before the repository is called.
        val categories = params.getObject("user.categories") as ArrayList<String>?
        val follows = params.getObject("user.follows") as ArrayList<String>?
        return repository.registerUser(userId, username, email, provider, categories!!, follows!!)
    }
}
