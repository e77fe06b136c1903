/*
 * Consumer run when a stream of a story's comment count is subscribed to. It writes a debug line
 * with that story's id. Timber is called only when at least one logging tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel

import io.reactivex.functions.Consumer

import org.reactivestreams.Subscription

import timber.log.Timber

internal class CommentsObservationStartLogger(private val story: FeedStoryModel) :
    Consumer<Subscription> {

    override fun accept(subscription: Subscription) {
        if (Timber.treeCount() > 0) {
            Timber.d("Starting observing comments count for story ${story.id}")
        }
    }
}
