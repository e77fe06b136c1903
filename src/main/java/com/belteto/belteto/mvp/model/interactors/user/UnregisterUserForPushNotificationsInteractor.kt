/*
 * Unregisters a user from push notifications by passing a user id from the params to the
 * repository and returning its Maybe of Boolean.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

@Deprecated("This is all done through a backend enpoint which receives the OneSignal token and takes care of the rest")
class UnregisterUserForPushNotificationsInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        // The id must be stored under the key "user.id".
        val userId = params.getString("user.id")
        return repository.unregisterUserForPushNotifications(userId)
    }
}
