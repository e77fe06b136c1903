/*
 * Callbacks saying when to start or stop observing a feed story by id.
 */
package com.belteto.belteto.ui.adapters.listeners

interface FeedStoryObservationListener {
    fun onStoryShouldObserve(storyId: String)
    fun onStoryShouldStopObserving(storyId: String)
}
