package com.belteto.belteto.ui.controllers.scenes

import android.content.res.Resources
import android.os.CountDownTimer
import com.belteto.belteto.R
import java.util.concurrent.TimeUnit

/**
 * A countdown that starts as soon as it is made and, once a second, hands onTick the milliseconds
 * left and the same time formatted as hours and minutes ("5h 07m", "42m"), the last tick being 0
 * and timer_0m. The countdown stops early when onTick returns true.
 */
class Timer(
        private val resources: Resources,
        remainingMs: Long,
        private val onTick: (remainingMs: Long, formattedRemainingTime: String) -> Boolean
) : CountDownTimer(remainingMs, TimeUnit.SECONDS.toMillis(1)) {

    init {
        // Starts in the constructor, so creating a Timer is enough. Keep the reference to be able
        // to cancel it.
        start()
    }

    override fun onTick(millisUntilFinished: Long) {
        // A true return cancels the countdown: no more ticks and no onFinish.
        if (onTick(millisUntilFinished, format(millisUntilFinished))) cancel()
    }

    override fun onFinish() {
        // The return value is ignored here because the countdown is already over.
        onTick(0L, resources.getString(R.string.timer_0m))
    }

    private fun format(remainingMs: Long): String {
        // Rounded up to the minute, so the label shows 0m only when the time is really over.
        val minutesLeft = (remainingMs + MINUTE - 1) / MINUTE
        val hours = minutesLeft / 60
        val minutes = minutesLeft % 60
        return if (hours > 0) String.format("%dh %02dm", hours, minutes) else "${minutes}m"
    }

    companion object {
        private val MINUTE = TimeUnit.MINUTES.toMillis(1)
    }
}
