/*
 * Action that writes a debug line saying observation of a story's comment count has stopped. It
 * logs only when a Timber tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel

import io.reactivex.functions.Action

import timber.log.Timber

internal class CommentsObservationStopLogger(private val story: FeedStoryModel) : Action {

    override fun run() {
        if (Timber.treeCount() > 0) {
            Timber.d("Stopped observing comments count for story ${story.id}")
        }
    }
}
