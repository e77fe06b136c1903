/*
 * Streams the list of strings that the repository's observeVerifiedUsers call emits, unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class ObserveVerifiedUsersInteractor(private val repository: UserRepository)
    : BaseFlowableInteractor<List<String>, InteractorParams?>() {

    /**
     * The params may be null and are not read.
     */
    override fun buildUseCaseFlowable(params: InteractorParams?): Flowable<List<String>> {
        return repository.observeVerifiedUsers()
    }
}
