/*
 * Base for use cases that produce a Single; build passes the params unchanged to the subclass's
 * buildUseCaseSingle.
 */
package com.belteto.belteto.mvp.model.interactors.base

import io.reactivex.Single

/**
 * Single Interactor
 */
abstract class BaseSingleInteractor<T, in P>: BaseInteractor() {

    protected abstract fun buildUseCaseSingle(params: P): Single<T>

    fun build(params: P): Single<T> {
        return buildUseCaseSingle(params)
    }
}
