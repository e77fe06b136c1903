/*
 * Consumer run when the ads timer stream is subscribed. It writes a debug line with the video
 * story's id, only if a Timber tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

internal class VideoAdsTimerStartLogger(private val story: FeedStoryModel)
    : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (Timber.treeCount() > 0) {
            Timber.d("Started ads timer for video story ${story.id}")
        }
    }
}
