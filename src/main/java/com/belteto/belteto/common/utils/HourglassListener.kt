/*
 * Callbacks a countdown receives: each tick's remaining time, then finish.
 */
package com.belteto.belteto.common.utils

interface HourglassListener {

    fun onTimerTick(timeRemaining: Long)

    fun onTimerFinish()

}
