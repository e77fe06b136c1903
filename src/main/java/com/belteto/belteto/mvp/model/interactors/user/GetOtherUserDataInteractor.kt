/*
 * Reads a user id from the params and returns the user repository's Maybe of that other user's
 * UserModel.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetOtherUserDataInteractor(private val userRepository: UserRepository)
    : BaseMaybeInteractor<UserModel, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<UserModel> {
        // Callers have to store the id under exactly this key.
        return userRepository.getOtherUserData(params.getString("user.id"))
    }
}
