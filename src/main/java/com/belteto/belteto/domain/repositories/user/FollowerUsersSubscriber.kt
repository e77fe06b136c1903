/*
 * Reads the query once per subscription. FollowerUsersListener turns the children into UserModels
 * and emits one list without completing the stream.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.Query
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class FollowerUsersSubscriber(private val subscribedRef: Query) : ObservableOnSubscribe<List<UserModel>> {
    override fun subscribe(emitter: ObservableEmitter<List<UserModel>>) {
        subscribedRef.addListenerForSingleValueEvent(FollowerUsersListener(emitter))
    }
}
