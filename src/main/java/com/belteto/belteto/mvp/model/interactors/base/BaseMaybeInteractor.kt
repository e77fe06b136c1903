/*
 * Base for use cases that produce a Maybe; build passes the params unchanged to the subclass's
 * buildUseCaseMaybe.
 */
package com.belteto.belteto.mvp.model.interactors.base

import io.reactivex.Maybe

/**
 * Base Maybe Interactor
 */
abstract class BaseMaybeInteractor<T, in P>: BaseInteractor() {

    protected abstract fun buildUseCaseMaybe(params: P): Maybe<T>

    fun build(params: P): Maybe<T> {
        return buildUseCaseMaybe(params)
    }
}
