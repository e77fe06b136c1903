// Stand-in for com.bixlabs.bkotlin (not served): AttemptResult and the attempt* runners, written from the app's callers.
package com.bixlabs.bkotlin

/**
 * Outcome of a block run through [attempt]: [value] when it finished, [error] when it threw.
 * Callers destructure it (`val (value) = attemptSafe { ... }`) and read `value`/`error`.
 */
data class AttemptResult<T>(val value: T?, val error: Throwable?) {

    /** The value, or [other] when there is none (the block threw or produced null). */
    fun orElse(other: T): T = value ?: other
}

/** Runs [block], catching anything it throws; the result holds the value or the error. */
inline fun <T> attempt(block: () -> T): AttemptResult<T> =
    try {
        AttemptResult(block(), null)
    } catch (e: Throwable) {
        AttemptResult(null, e)
    }

/** Same as [attempt]. */
inline fun <T> attemptSafe(block: () -> T): AttemptResult<T> = attempt(block)

/** Same as [attempt]. */
inline fun <T> attemptThis(block: () -> T): AttemptResult<T> = attempt(block)

/** Same as [attempt]. */
inline fun <T> attemptResult(block: () -> T): AttemptResult<T> = attempt(block)

/** Same as [attempt]; the receiver plays no part (`controller.attempt { ... }`). */
@JvmName("attemptOn")
inline fun <T> Any?.attempt(block: () -> T): AttemptResult<T> = com.bixlabs.bkotlin.attempt(block)
