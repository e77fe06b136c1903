/*
 * Lets through only the tick whose value is exactly zero.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Predicate

internal object AdsTimerZeroPredicate : Predicate<Long> {

    override fun test(tick: Long): Boolean {
        return tick == 0L
    }
}
