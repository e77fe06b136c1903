package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

import timber.log.Timber

/**
 * Turns any error into true, so a failed initial notification never fails the stream.
 */
internal object CreateInitialNotificationErrorHandler : Function<Throwable, Boolean> {
    override fun apply(it: Throwable): Boolean {
        if (Timber.treeCount() > 0) Timber.w("Error creating initial notification for the user")
        return true
    }
}
