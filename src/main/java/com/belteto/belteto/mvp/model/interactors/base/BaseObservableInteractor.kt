/*
 * Base for use cases that produce an Observable; build passes the params unchanged to the
 * subclass's buildUseCaseObservable.
 */
package com.belteto.belteto.mvp.model.interactors.base

import io.reactivex.Observable

/**
 * Base Observable Interactor
 */
abstract class BaseObservableInteractor<T, in P>: BaseInteractor() {

    protected abstract fun buildUseCaseObservable(params: P): Observable<T>

    fun build(params: P): Observable<T> {
        return buildUseCaseObservable(params)
    }
}
