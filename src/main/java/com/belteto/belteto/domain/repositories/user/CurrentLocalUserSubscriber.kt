/*
 * Emits globalCurrentUser to each subscriber. It must be set beforehand: if it is null, the !!
 * throws and Maybe.create turns that into the Maybe's error.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalCurrentUser

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal object CurrentLocalUserSubscriber : MaybeOnSubscribe<UserModel> {
    override fun subscribe(emitter: MaybeEmitter<UserModel>) {
        emitter.onSuccess(globalCurrentUser!!)
        emitter.onComplete()
    }
}
