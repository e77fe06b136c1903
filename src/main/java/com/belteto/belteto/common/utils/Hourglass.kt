package com.belteto.belteto.common.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import timber.log.Timber

/**
 * Hourglass: a countdown timer class based on the Handler look loop
 *
 * @param timeInMillis time for counter in milliseconds
 * @param intervalInMillis time for each tick in milliseconds
 * @param debugEnabled enable console logs, for debugging
 * @return the instance for the timer
 */
abstract class Hourglass constructor(
        timeInMillis: Long                      = 0,
        intervalInMillis: Long                  = INTERVAL.toLong(),
        debugEnabled: Boolean                   = false
) : HourglassListener {

    /**
     * Counts milliseconds elapsed since start. It advances by interval on each tick, and the value
     * reported is time - localTime.
     */
    private lateinit var handler: Handler
    private var interval: Long = 0L
    private var time: Long = 0L
    private var localTime: Long = 0L
    private var debugEnabled: Boolean = false

    var isFinished = false
        private set
    var isRunning = false
        private set
    var isPaused = false
        @Synchronized get
        private set

    val remainingTime: Long
        get() = if (isRunning) time - localTime else 0L

    init {
        init(timeInMillis, intervalInMillis, debugEnabled)
    }

    /**
     * Start or resume the timer
     */
    fun startTimer() {
        // isFinished is only ever set to true, so once a timer finishes naturally this instance
        // never starts again.
        if (isRunning || isFinished) {
            return
        }
        // stopTimer also sets isPaused, so calling start after a stop goes through resumeTimer and
        // continues from the elapsed localTime.
        if (isPaused) {
            resumeTimer()
            return
        }

        isRunning = true
        isPaused = false
        localTime = 0

        // The first tick is handled right away and reports the full duration.
        handler.sendMessage(handler.obtainMessage(MSG))

        if (debugEnabled && Timber.treeCount() > 0) {
            Timber.d("Hourglass -> Started")
        }
    }

    /**
     * Stop the timer and put it in idle state
     *
     * @param checkIfRunning if true check if the current timer is on running if true
     */
    fun stopTimer(checkIfRunning: Boolean = false) {
        if (checkIfRunning && !isRunning) {
            return
        }
        internalStopTimer(false)
    }

    /**
     * Pause current timer
     */
    @Synchronized
    fun pauseTimer() {
        if ((isRunning || !isPaused) && !isFinished) {
            // Queued tick messages are left in place. handleMessage ignores them while isPaused is
            // true, which stops the countdown.
            isPaused = true

            if (debugEnabled && Timber.treeCount() > 0) {
                Timber.d("Hourglass -> Paused")
            }
        }
    }

    /**
     * Resume current timer if it's paused
     */
    @Synchronized
    fun resumeTimer() {
        if (isPaused && !isFinished) {
            isPaused = false
            isRunning = true

            handler.removeMessages(MSG)
            handler.sendMessage(handler.obtainMessage(MSG))

            if (debugEnabled && Timber.treeCount() > 0) {
                Timber.d("Hourglass -> Resumed")
            }
        }
    }

    /**
     * Set the duration of the timer
     *
     * @param timeInMillis duration of the timer in milliseconds
     */
    fun setDuration(timeInMillis: Long) {
        // Duration and interval can only be changed while the timer is not running.
        if (isRunning) {
            return
        }

        if (time <= 0) {
            timeInMillis.compareTo(0)
        }
        time = timeInMillis
    }

    /**
     * Set the interval for the tick
     *
     * @param intervalInMillis interval for the tick in milliseconds
     */
    fun setInterval(intervalInMillis: Long) {
        if (isRunning) {
            return
        }

        if (interval <= 0) {
            intervalInMillis.compareTo(0)
        }
        interval = intervalInMillis
    }

    /* ********************************************************************************************
	 * Helper methods
	 * */

    private fun init(time: Long, interval: Long, debugEnabled: Boolean) {
        this.debugEnabled = debugEnabled

        setDuration(time)
        setInterval(interval)

        initHourglass()
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so the timer must be built on a
     * Looper thread. All callbacks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private fun initHourglass() {
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG && !isPaused) {
                    // With time 3000 and interval 1000, ticks report 3000, 2000, 1000 and 0. The
                    // next message sees localTime 4000, which is greater than 3000, so it finishes
                    // one interval after the zero tick.
                    if (localTime <= time) {
                        onTimerTick(time - localTime)
                        localTime += interval
                        // Each tick is rescheduled relative to when it was handled, so any handler
                        // delay adds up over the run.
                        sendMessageDelayed(handler.obtainMessage(MSG), interval)
                    } else {
                        internalStopTimer(true)
                    }
                }
            }
        }

    }

    private fun internalStopTimer(naturalFinish: Boolean) {
        isRunning = false
        // Marking the timer paused makes a later startTimer resume instead of resetting localTime.
        isPaused = true

        // Drops any pending tick so that no onTimerTick arrives after stopping.
        handler.removeMessages(MSG)

        if (naturalFinish) {
            // The flags are set before onTimerFinish, so the listener sees isFinished true and
            // isRunning false.
            isFinished = true
            onTimerFinish()
        }

        if (debugEnabled && Timber.treeCount() > 0) {
            Timber.d("Hourglass -> " + if (naturalFinish) "Finished" else "Stopped")
        }
    }

    companion object {

        /**
         * The what-code for tick messages. removeMessages(MSG) clears only these.
         */
        private val MSG = 1987
        private val INTERVAL = 1000
    }

}
