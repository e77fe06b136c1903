/*
 * Shows the original comment's reply count on its replies button, with an icon that reflects
 * whether any replies exist.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController.CommentRepliesControllerBinder

/**
 * Sets the repliesCount in the replies button text.
 */
internal class SetRepliesCount(private val count: Long) : (CommentRepliesControllerBinder) -> Unit {
    override fun invoke(bindings: CommentRepliesControllerBinder) {
        // A count of zero leaves the label empty. Any other value, for example 1500, goes through
        // toFormattedStringCounter.
        bindings.originalCommentRepliesButton.text = when (count) {
            0L -> ""
            else -> count.toFormattedStringCounter()
        }
        // The icon goes in the left slot: outlined for zero replies and filled for any other
        // count.
        bindings.originalCommentRepliesButton.setCompoundDrawablesWithIntrinsicBounds(when (count) {
            0L -> bindings.chatBubbleOutlinedDrawable
            else -> bindings.chatBubbleFilledDrawable
        }, null, null, null)
    }
}
