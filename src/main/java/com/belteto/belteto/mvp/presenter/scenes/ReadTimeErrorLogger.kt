/*
 * Logs failures from observing a story's read time, as an RxJava error consumer.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ReadTimeErrorLogger : Consumer<Throwable> {
    /**
     * The throwable is declared nullable and is passed to Timber as received.
     */
    override fun accept(e: Throwable?) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "Error in UserProfileStoriesFeedPresenter::startObservingStory::observeReadTime")
        }
    }
}
