/*
 * Maps any Unit emission to a Maybe that emits true.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.Maybe
import io.reactivex.functions.Function

object JustTrue: Function<Unit, Maybe<Boolean>> {

    override fun apply(t: Unit): Maybe<Boolean> = Maybe.just(true)
}
