/*
 * Reacts to a swiped reply by asking the user to confirm deletion. Yes passes the ids to
 * DeleteReplyCallback. No runs CancelSwipeCallback, which slides the row back and reattaches the
 * controller's swipe helper to the recycler.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyViewHolder
import com.belteto.belteto.R
import com.belteto.belteto.ui.adapters.models.CommentItemModel_

/**
 * Show confirmation when comment to be deleted is a reply.
 */
internal class SwipeToDeleteAction(
    private val controller: CommentRepliesController

) : (EpoxyViewHolder) -> Unit {
    override fun invoke(viewHolder: EpoxyViewHolder) {
        // Prompt confirmation
        val commentId = (viewHolder.model as? CommentItemModel_)?.commentId()
        val replyId = (viewHolder.model as? CommentItemModel_)?.replyId()
        // Only a CommentItemModel_ with both a comment id and a reply id opens the dialog. For any
        // other model, or when either id is null, nothing happens.
        if (commentId != null && replyId != null) {
            // With cancelable(false), back presses and outside taps do not close the dialog, so
            // the user must choose one of the two buttons.
            MaterialDialog.Builder(controller.activity!!)
                    .title("Delete")
                    .content("Are you sure you want to delete this comment?")
                    .cancelable(false)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .positiveColorRes(R.color.aztec)
                    .negativeColorRes(R.color.aztec)
                    .onPositive(DeleteReplyCallback(
                            controller = controller,
                            commentId = commentId,
                            replyId = replyId
                    ))
                    .onNegative(CancelSwipeCallback(
                            controller = controller,
                            viewHolder = viewHolder
                    ))
                    .show()
        }
    }
}
