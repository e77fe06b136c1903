/*
 * Logs the current user out by returning the repository's logout Completable as is.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class LogoutUserInteractor(private val repository: UserRepository) :
    BaseCompletableInteractor<InteractorParams?>() {

    /**
     * The params are nullable and never read, so callers may pass null.
     */
    override fun buildUseCaseCompletable(params: InteractorParams?): Completable {
        return repository.logout()
    }
}
