package com.belteto.belteto.common.extensions

import android.os.Handler
import android.os.Looper

import com.bixlabs.bkotlin.AttemptResult

fun safeRunOnUiThread(action: () -> Unit) = Handler(Looper.getMainLooper()).post {
    // failures are captured instead of crashing the main thread
    var error: Throwable? = null
    // Any Throwable from action is caught here on the main thread.
    val value: Unit? = try { action() } catch (e: Throwable) { error = e; null }
    // The result is built but never handed back, so a captured error is dropped.
    AttemptResult(value, error)
}

/**
 * The returned Boolean only reports whether the task was queued, not how it ran.
 */
fun safeRunDelayedOnUiThread(delayInMillis : Long, action: () -> Unit) = Handler(Looper.getMainLooper()).postDelayed({
    // failures are captured instead of crashing the main thread
    var error: Throwable? = null
    val value: Unit? = try { action() } catch (e: Throwable) { error = e; null }
    AttemptResult(value, error)
}, delayInMillis)
