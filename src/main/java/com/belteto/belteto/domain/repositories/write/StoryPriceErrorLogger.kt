/*
 * Logs an Rx error with its stack trace through Timber, only when a logging tree is planted.
 */
package com.belteto.belteto.domain.repositories.write

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object StoryPriceErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(t, "Error in StoryPresenter::updatePublishedStoryDetail")
        }
    }
}
