/*
 * Base for use cases that produce a Completable; build passes the params unchanged to the
 * subclass's buildUseCaseCompletable.
 */
package com.belteto.belteto.mvp.model.interactors.base

import io.reactivex.Completable

/**
 * Base Completable Interactor
 */
abstract class BaseCompletableInteractor<in P>: BaseInteractor() {

    protected abstract fun buildUseCaseCompletable(params: P): Completable

    fun build(params: P): Completable {
        return buildUseCaseCompletable(params)
    }
}
