/*
 * Streams an unread notifications count as a Long, straight from the repository.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import io.reactivex.Flowable

@Deprecated("Notifications count are now observed from RN")
class ObserveUnreadNotificationsCountInteractor(private val repository: UserRepository) : BaseFlowableInteractor<Long, Void?>() {
    override fun buildUseCaseFlowable(params: Void?): Flowable<Long> {
        return repository.observeUnreadedNotificationsCount()
    }
}
