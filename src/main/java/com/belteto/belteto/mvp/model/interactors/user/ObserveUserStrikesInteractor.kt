/*
 * Streams the strike count for one user by passing a user id from the params to the repository and
 * returning its Flowable of Long.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveUserStrikesInteractor(private val repository: UserRepository)
    : BaseFlowableInteractor<Long, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Long> {
        // The id must be stored under the key "user.id".
        val userId = params.getString("user.id")
        return repository.observeUserStrikes(userId)
    }
}
