package com.belteto.belteto.common.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * A pausable timer over Observable.interval, made with [builder]: after initialDelay it ticks
 * every period (in unit, SECONDS unless set) for take ticks (no limit if not set), calling onEmit
 * with the tick count (0, 1, 2...), then onComplete. pause keeps the count and resume continues
 * from it, one period after the resume; stop forgets it and start or restart begin again from the
 * initial delay. The callbacks run on the main thread.
 */
class Rx2Timer private constructor(
        private val initialDelay: Long,
        private val period: Long,
        private val unit: TimeUnit,
        private val take: Long,
        private val onEmit: Consumer<Long>?,
        private val onError: Consumer<Throwable>?,
        private val onComplete: Action?
) {

    /**
     * Set while a run is subscribed; null when never started, stopped, paused or finished.
     */
    private var disposable: Disposable? = null

    // Ticks emitted in the current run; it survives a pause.
    private var count = 0L

    var isPause = false
        private set

    /**
     * Starts a run from the beginning, dropping any run in progress or paused.
     */
    fun start() {
        dispose()
        count = 0
        isPause = false
        run(initialDelay)
    }

    fun stop() {
        dispose()
        count = 0
        isPause = false
    }

    /**
     * Pauses a running timer; does nothing if it is not running.
     */
    fun pause() {
        // A null disposable means nothing is running, so isPause stays false and resume does
        // nothing.
        if (disposable != null) {
            dispose()
            isPause = true
        }
    }

    /**
     * Continues a paused run from the count it had; does nothing if it is not paused.
     */
    fun resume() {
        if (isPause) {
            isPause = false
            // Paused before the first tick, it waits initialDelay again; otherwise one period.
            // Paused after ticks 0 to 2, the next tick is 3.
            run(if (count == 0L) initialDelay else period)
        }
    }

    fun restart() = start()

    private fun run(delay: Long) {
        // take 0 or less means no limit; take 10 with count 4 leaves 6 ticks.
        val remaining = if (take > 0) take - count else Long.MAX_VALUE
        var subscription: Disposable? = null
        // Each callback compares against its own subscription, so one from a disposed run cannot
        // clear the current one. observeOn makes the callbacks run later, after subscription is
        // set.
        subscription = Observable.interval(delay, period, unit)
                .take(remaining)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Counted on the main thread; onEmit gets the value before the
                            // increment.
                            val tick = count++
                            onEmit?.accept(tick)
                        },
                        { error ->
                            // The run is over before the callback, which may start a new one.
                            if (disposable === subscription) disposable = null
                            onError?.accept(error)
                        },
                        {
                            if (disposable === subscription) disposable = null
                            // A finished run begins from 0 on the next start.
                            count = 0
                            onComplete?.run()
                        })
        disposable = subscription
    }

    private fun dispose() {
        disposable?.dispose()
        disposable = null
    }

    class Builder internal constructor() {
        private var initialDelay = 0L
        /**
         * With the defaults the first tick comes at once and the rest come a second apart.
         */
        private var period = 1L
        private var unit = TimeUnit.SECONDS
        private var take = 0L
        private var onEmit: Consumer<Long>? = null
        private var onError: Consumer<Throwable>? = null
        private var onComplete: Action? = null

        fun initialDelay(initialDelay: Long) = apply { this.initialDelay = initialDelay }
        fun period(period: Long) = apply { this.period = period }
        fun unit(unit: TimeUnit) = apply { this.unit = unit }
        fun take(take: Long) = apply { this.take = take }
        fun onEmit(onEmit: Consumer<Long>) = apply { this.onEmit = onEmit }
        fun onError(onError: Consumer<Throwable>) = apply { this.onError = onError }
        fun onComplete(onComplete: Action) = apply { this.onComplete = onComplete }

        fun build() = Rx2Timer(initialDelay, period, unit, take, onEmit, onError, onComplete)
    }

    companion object {
        fun builder() = Builder()
    }
}
