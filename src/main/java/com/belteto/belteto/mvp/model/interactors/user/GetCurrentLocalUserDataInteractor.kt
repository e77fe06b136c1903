/*
 * Returns the user repository's Maybe of the current user's locally held UserModel and reads
 * nothing from the params.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetCurrentLocalUserDataInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<UserModel, InteractorParams?>() {

    /**
     * The params type is nullable, so this can run with no params at all.
     */
    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<UserModel> {
        return repository.getCurrentLocalUserData()
    }
}
