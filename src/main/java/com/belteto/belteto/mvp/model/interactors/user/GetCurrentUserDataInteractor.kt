/*
 * Returns the user repository's Maybe of the current user's UserModel, without reading the params.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetCurrentUserDataInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<UserModel, InteractorParams>() {

    /**
     * Unlike the local variant, the params here are declared non-null although they are unused.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<UserModel> {
        return repository.getCurrentUserData()
    }
}
