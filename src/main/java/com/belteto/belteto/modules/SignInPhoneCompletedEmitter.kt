/*
 * Emits Unit at once, so an already-initialized feed skips the initialize-user request.
 */
package com.belteto.belteto.modules

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

object SignInPhoneCompletedEmitter : SingleOnSubscribe<Unit> {
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        emitter.onSuccess(Unit)
    }
}
