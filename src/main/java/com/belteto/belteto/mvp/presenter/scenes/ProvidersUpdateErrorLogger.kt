/*
 * Logs errors from updating user providers only when a Timber tree is planted; otherwise the error
 * is dropped.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import timber.log.Timber

object ProvidersUpdateErrorLogger: Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        if (Timber.treeCount() > 0)
            Timber.e(t, "Error in LoginSignupHomePresenter::updateUserProviders")
    }
}
