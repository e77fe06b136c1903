/*
 * Source for a Maybe that gives each subscriber the captured progress value as its single success.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal class UserVideoProgressOnSubscribe(private val progress: Double)
    : MaybeOnSubscribe<Double> {

    override fun subscribe(emitter: MaybeEmitter<Double>) {
        emitter.onSuccess(progress)
        emitter.onComplete()
    }
}
