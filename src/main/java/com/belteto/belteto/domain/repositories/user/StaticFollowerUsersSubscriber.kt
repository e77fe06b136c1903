/*
 * Emits a prebuilt list of users to each subscriber with no database read, and leaves the stream
 * uncompleted.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class StaticFollowerUsersSubscriber(private val users: List<UserModel>) : ObservableOnSubscribe<List<UserModel>> {
    override fun subscribe(emitter: ObservableEmitter<List<UserModel>>) {
        emitter.onNext(users)
    }
}
