/*
 * Turns a failed Single into a successful one: the error is logged, with a default message when
 * none is given, then replaced by a single Unit so the chain continues.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import timber.log.Timber

class ApiErrorLogger(
        private val logErrorMessage: String?
): Function<Throwable, SingleSource<out Unit>> {

    override fun apply(t: Throwable): Single<Unit> {
        if (Timber.treeCount() > 0)
            Timber.e(t, logErrorMessage ?: "API Request Error!")

        return Single.just(Unit)
    }
}
