/*
 * Base for use cases that produce a Flowable; build passes the params unchanged to the subclass's
 * buildUseCaseFlowable.
 */
package com.belteto.belteto.mvp.model.interactors.base

import io.reactivex.Flowable

/**
 * Base Flowable Interactor
 */
abstract class BaseFlowableInteractor<T, in P>: BaseInteractor() {

    protected abstract fun buildUseCaseFlowable(params: P): Flowable<T>

    fun build(params: P): Flowable<T> {
        return buildUseCaseFlowable(params)
    }
}
