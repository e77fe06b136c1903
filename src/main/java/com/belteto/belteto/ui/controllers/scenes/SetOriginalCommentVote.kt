/*
 * Applies a vote value to the original comment's upvote and downvote buttons, checking at most one
 * of them.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController.CommentRepliesControllerBinder

/**
 * Checks the original comment vote buttons for the given vote, without animation.
 */
internal class SetOriginalCommentVote(private val vote: Int) : (CommentRepliesControllerBinder) -> Unit {
    override fun invoke(bindings: CommentRepliesControllerBinder) {
        // A vote of 1 checks upvote and a vote of -1 checks downvote. Any other value, such as 0
        // or 2, clears both buttons. The second argument, false, skips the animation.
        when (vote) {
            1 -> {
                bindings.originalCommentUpvoteButton.setChecked(true, false)
                bindings.originalCommentDownvoteButton.setChecked(false, false)
            }
            -1 -> {
                bindings.originalCommentUpvoteButton.setChecked(false, false)
                bindings.originalCommentDownvoteButton.setChecked(true, false)
            }
            else -> {
                bindings.originalCommentUpvoteButton.setChecked(false, false)
                bindings.originalCommentDownvoteButton.setChecked(false, false)
            }
        }
    }
}
