/*
 * Logs a throwable with a fixed location tag, but only when at least one Timber tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object UpdateStoryPriceErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if(Timber.treeCount() > 0) {
            Timber.e(t, "Error at WriteStoryPresenter::updateStoryPrice")
        }
    }
}
