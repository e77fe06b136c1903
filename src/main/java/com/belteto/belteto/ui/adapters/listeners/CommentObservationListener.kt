/*
 * Callbacks saying when to start or stop observing a comment by id.
 */
package com.belteto.belteto.ui.adapters.listeners

interface CommentObservationListener {
    fun onCommentShouldObserve(commentId: String)
    fun onCommentShouldStopObserving(commentId: String)
}
