package com.belteto.belteto.common.logging

import android.util.Log
import com.crashlytics.android.Crashlytics
import timber.log.Timber

/**
 * Timber tree for release builds: verbose, debug and info logs are dropped; warnings and errors go
 * to the Crashlytics log, and an error's throwable is reported as a non-fatal exception.
 */
class TimberProductionTree : Timber.Tree() {

    /**
     * Timber calls log only when this passes, so log sees WARN, ERROR and ASSERT, the last written
     * as E.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = if (priority == Log.WARN) "W" else "E"
        Crashlytics.log("$level/${tag ?: "Belteto"}: $message")

        if (t != null && priority >= Log.ERROR) {
            Crashlytics.logException(t)
        }
    }
}
