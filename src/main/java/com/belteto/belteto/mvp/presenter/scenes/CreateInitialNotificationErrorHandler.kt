/*
 * Turns any error from creating the initial notification into true, logging a warning only when a
 * Timber tree is planted, so the stream continues.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function
import timber.log.Timber

internal object CreateInitialNotificationErrorHandler : Function<Throwable, Boolean> {
    override fun apply(it: Throwable): Boolean {
        if (Timber.treeCount() > 0) Timber.w(null as Throwable?, "Error creating initial notification for the user")

        return true
    }
}
