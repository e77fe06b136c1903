/*
 * Resets the notifications count through the repository and returns its Completable. The Void?
 * params type means callers pass null.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import io.reactivex.Completable

class ResetNotificationsCountInteractor(private val repository: UserRepository) : BaseCompletableInteractor<Void?>() {
    override fun buildUseCaseCompletable(params: Void?): Completable {
        return repository.resetNotificationsCount()
    }
}
