/*
 * Handles a confirmed report. Depending on forOriginalComment, it reports either the original
 * comment or a single reply through the presenter, then schedules a thank-you dialog and closes
 * the confirming dialog. Both branches take the story id and comment id from the controller, and
 * only the reply branch uses replyId.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Reports a reply or original comment if user has confirmed it.
 */
internal class ReportReplyCallback(
    private val controller: CommentRepliesController,
    private val forOriginalComment: Boolean,
    private val replyId: String

) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // Report comment/reply
        if (forOriginalComment) {
            controller.presenter.reportComment(
                itemId = controller.story.id,
                commentId = controller.comment.commentId
            )
        } else {
            controller.presenter.reportReply(
                itemId = controller.story.id,
                commentId = controller.comment.commentId,
                replyId = replyId
            )
        }

        // Display report message
        Handler(controller.context.mainLooper).postDelayed({
            // This dialog is posted on the main looper with a 300 ms delay, so it appears after
            // the confirming dialog, which is dismissed just below, has already closed.
            MaterialDialog.Builder(controller.activity!!)
                    .title("Thanks!")
                    .content("Reporting inappropriate content helps protect our community")
                    .positiveText("Back to the BelteTo")
                    .show()
            }, 300)

        dialog.dismiss()
    }
}
