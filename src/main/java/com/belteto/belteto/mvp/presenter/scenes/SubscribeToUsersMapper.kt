/*
 * Maps any Unit input to a Maybe emitting true, signalling success downstream.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.Maybe
import io.reactivex.functions.Function

internal object SubscribeToUsersMapper:Function<Unit,Maybe<Boolean>> {
    override fun apply(it: Unit): Maybe<Boolean> {
        return Maybe.just(true)
    }
}
