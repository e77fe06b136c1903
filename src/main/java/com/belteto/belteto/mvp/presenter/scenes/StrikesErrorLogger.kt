/*
 * Logs failures from observing a story's strikes, as an RxJava error consumer.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object StrikesErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "Error in UserProfileStoriesFeedPresenter::startObservingStory::observeStrikes")
        }
    }
}
