/*
 * Error consumer that logs the given throwable with a fixed message, but only when a Timber tree
 * is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object UserProvidersErrorLogger:Consumer<Throwable>{
    override fun accept(e: Throwable) {
        if (Timber.treeCount() > 0) Timber.e(e, "Error in LoginSignupHomePresenter::updateUserProviders")
    }
}
