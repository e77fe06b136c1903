/*
 * Writes a Timber debug line with the id of the story given at construction each time it receives
 * a Disposable, and only when any tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class LastReadTimeUpdateLogger(private val story: FeedStoryModel) : Consumer<Disposable> {
    /**
     * The Disposable itself is ignored, so one instance can serve every subscription for the same
     * story.
     */
    override fun accept(t: Disposable?) {
        if (Timber.treeCount() > 0) {
            Timber.d("Updating last read time for story ${story.id}")
        }
    }

}
