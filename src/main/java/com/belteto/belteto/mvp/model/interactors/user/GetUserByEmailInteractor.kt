/*
 * Reads an email from the params and returns the user repository's Maybe of the UserModel that
 * matches it.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetUserByEmailInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<UserModel, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<UserModel> {
        // A value that is not a String fails this cast, and the !! on the next line throws a
        // NullPointerException before the repository is reached if the entry is null.
        val email = params.getObject("user.email") as String?
        return repository.getUserByEmail(email!!)
    }
}
