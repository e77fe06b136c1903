/*
 * Asks the user repository to create the initial notification, ignoring the nullable Unit
 * parameter, and emits that Maybe's Boolean.
 */
package com.belteto.belteto.mvp.model.interactors.alerts

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import io.reactivex.Maybe

class CreateInitialNotificationInteractor(
    private val repository: UserRepository
) : BaseMaybeInteractor<Boolean, Unit?>() {

    override fun buildUseCaseMaybe(params: Unit?): Maybe<Boolean> {

        return repository.createInitialNotification()
    }

}
