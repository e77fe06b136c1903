/*
 * Reads a phone number from the params and returns the user repository's Maybe of the UserModel
 * that matches it.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetUserByPhoneNumberInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<UserModel, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<UserModel> {
        // The key here is "phoneNumber" and not a "user." prefixed key; a missing entry makes the
        // !! on the next line throw before the repository is called.
        val phoneNumber = params.getObject("phoneNumber") as String?
        return repository.getUserByPhoneNumber(phoneNumber!!)
    }
}
