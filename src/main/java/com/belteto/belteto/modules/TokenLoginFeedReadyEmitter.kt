/*
 * Succeeds at once with Unit on every subscription, giving a Single that does no work.
 */
package com.belteto.belteto.modules

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

object TokenLoginFeedReadyEmitter: SingleOnSubscribe<Unit> {
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        emitter.onSuccess(Unit)
    }
}
