/*
 * Checks whether a given user is followed by delegating to the user repository and returning its
 * Maybe unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

/**
 * Interactor allowing to check whether the specified user is being followed.
 */
class IsUserFollowingUserInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<Boolean, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        // The "user.id" parameter is passed as the followee id; no threading, timeout or mapping
        // is added here.
        return repository.isUserFollowingUser(followeeId = params.getString("user.id"))
    }
}
