/*
 * Marks the winner notification as shown through the repository and returns its Maybe of Boolean.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import io.reactivex.Maybe

class SetWinnerNotificationShownInteractor(private val repository: UserRepository) : BaseMaybeInteractor<Boolean, Void?>() {

    /**
     * Because the params type is Void?, callers can only pass null.
     */
    override fun buildUseCaseMaybe(params: Void?): Maybe<Boolean> {
        return repository.setWinnerNotificationShown()
    }
}
