/*
 * Logs errors from saving the latest read series story through Timber at error level, only when a
 * tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object SaveLatestSeriesReadStoryErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "Error in StoryWatcherPresenter::saveLatestSeriesReadStory")
        }
    }
}
