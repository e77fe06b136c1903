/*
 * Exposes the current user's data as a live stream: the repository's Flowable of UserModel is
 * returned without any mapping.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveCurrentUserDataInteractor(private val repository: UserRepository)
    : BaseFlowableInteractor<UserModel, InteractorParams>() {

    /**
     * The params are not read, but the type still requires a non-null value.
     */
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<UserModel> {
        return repository.observeCurrentUserData()
    }
}
