/*
 * On each subscription, attaches a one-shot listener to userRef, so every subscriber triggers its
 * own read and, when needed, its own write.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal class CreateUserIfNeededSubscriber(val outer: CreateUserIfNeededCallable) : MaybeOnSubscribe<Boolean> {
    override fun subscribe(emitter: MaybeEmitter<Boolean>) {
        outer.userRef.addListenerForSingleValueEvent(CreateUserIfNeededListener(this, emitter))
    }
}
