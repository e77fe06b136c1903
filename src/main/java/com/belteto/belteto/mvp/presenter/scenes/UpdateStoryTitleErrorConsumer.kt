/*
 * Error handler that reports the throwable through Timber only if a logging tree has been planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object UpdateStoryTitleErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(t, "Error at WriteStoryPresenter::updateStoryTitle")
        }
    }
}
