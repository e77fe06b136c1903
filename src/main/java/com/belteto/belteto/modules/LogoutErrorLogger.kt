/*
 * Used as doOnError in the two-factor logout chain; logs the failure with its stack trace.
 */
package com.belteto.belteto.modules

import io.reactivex.functions.Consumer

import timber.log.Timber

object LogoutErrorLogger: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (Timber.treeCount() > 0)
            Timber.e(t, "Error at UserProfilePresenter::logoutUser")
    }
}
