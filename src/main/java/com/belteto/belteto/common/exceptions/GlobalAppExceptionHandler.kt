package com.belteto.belteto.common.exceptions

import com.jakewharton.rxrelay2.PublishRelay
import java.util.concurrent.atomic.AtomicInteger

import timber.log.Timber

/**
 * Application-wide exception handler.
 *
 * Wraps caught errors into GlobalAppException
 * Use the subject to post events from the application lifecycle to any subscriber
 */

class GlobalAppExceptionHandler : ExceptionHandler {

    /**
     * Relays have no error or complete event, so a subscriber keeps receiving after any number of
     * posted errors.
     */
    private val errorSubject: PublishRelay<GlobalAppException> = PublishRelay.create()

    private val emittedCount = AtomicInteger()

    override fun subject(): PublishRelay<GlobalAppException> = errorSubject

    override fun postError(exception: GlobalAppException): GlobalAppException {
        // Skips the log call when no Timber tree is planted, so nothing is formatted for an empty
        // forest.
        if (Timber.treeCount() > 0) {
            Timber.i(null as Throwable?, "Posting error -> message: " + exception.message + " | code: " + exception.code)
        }
        // A PublishRelay only delivers to current subscribers; errors posted before anyone
        // subscribes are not replayed.
        errorSubject.accept(exception)
        emittedCount.incrementAndGet()
        return exception
    }

    override fun postError(error: Throwable, exceptionCode: String?): GlobalAppException {
        val e = GlobalAppException(cause = error)

        exceptionCode?.let {
            // A non-numeric code makes parseInt throw NumberFormatException here, before anything
            // is posted.
            e.code = Integer.parseInt(exceptionCode)
        }
        // When both messages are null the message falls back to an empty string.
        e.message = error.message ?: error.localizedMessage ?: ""

        return postError(e)
    }

    override fun postError(message: String, exceptionCode: String?): GlobalAppException {
        return postError(Throwable(message), exceptionCode)
    }

    override fun toString(): String {
        // The relay never terminates, so the number of posted errors is kept in a counter.
        return "GlobalAppExceptionHandler total Emmited errors -> ${emittedCount.get()}"
    }
}
