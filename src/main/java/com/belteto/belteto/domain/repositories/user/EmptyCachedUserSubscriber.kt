/*
 * Emits (false, null) to each subscriber; for a Maybe, onSuccess alone ends the stream.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal object EmptyCachedUserSubscriber : MaybeOnSubscribe<Pair<Boolean, UserModel?>> {
    override fun subscribe(emitter: MaybeEmitter<Pair<Boolean, UserModel?>>) {
        emitter.onSuccess(Pair(false, null))
    }
}
