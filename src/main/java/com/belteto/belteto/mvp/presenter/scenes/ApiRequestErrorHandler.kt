/*
 * Recovers a failed Single by logging the error, with the given message or a default, and emitting
 * Unit in its place.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import timber.log.Timber

internal class ApiRequestErrorHandler(private val logErrorMessage:String?):Function<Throwable,SingleSource<out Unit>>{
    override fun apply(ex: Throwable): Single<Unit> {
        // Logs only when a Timber tree is planted.
        if (Timber.treeCount()>0) {
            Timber.e(ex, logErrorMessage ?: "API Request Error!")
        }
        return Single.just(Unit)
    }
}
