/*
 * A CountDownTimer that adds secondsInterval to the shared globalCounter on every tick but the
 * first; finishing only logs.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.CountDownTimer
import com.bixlabs.bkotlin.isTrue
import com.belteto.belteto.global.globalCounter
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Both values are Ref holders, so the caller shares them and may change them while the timer runs.
 */
internal class ShowVideoFullScreenTimer(private val skipFirstTick: Ref.BooleanRef,
                               private val secondsInterval: Ref.IntRef,
                               millisInFuture: Long,
                               countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        Timber.d("FINISH")
    }

    override fun onTick(millisUntilFinished: Long) {
        // The first tick only clears the flag, e.g. three ticks with interval 5 add 0, 5 and 5, so
        // 10 in all.
        if (skipFirstTick.element.isTrue()) {
            skipFirstTick.element = false
            return
        }
        globalCounter += secondsInterval.element
    }
}
