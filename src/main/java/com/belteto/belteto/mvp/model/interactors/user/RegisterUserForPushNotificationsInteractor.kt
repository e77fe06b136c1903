/*
 * Sends a push notification id to the ApiClient token update call and turns the result into a
 * Maybe of Boolean. The repository passed in is not called here.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.updatePushNotificationsToken
import io.reactivex.Maybe

class RegisterUserForPushNotificationsInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        val userId = params.getString("user.id")

        // Read under the key "onesignal.user.id", and only this value reaches the API call.
        val oneSignalUserId = params.getString("onesignal.user.id");

        // The API result is adapted with toMaybe, and any item it emits is replaced by true,
        // giving callers a Boolean.
        return ApiClient.updatePushNotificationsToken(oneSignalUserId).toMaybe().map { true }
    }
}
