/*
 * Runs when the delete dialog's confirming button is pressed and asks the controller's presenter
 * to delete the reply. It uses the current story id plus the comment and reply ids captured when
 * the callback was built.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Delete reply callback once confirmation has been received.
 */
internal class DeleteReplyCallback(
    private val controller: CommentRepliesController,
    private val commentId: String,
    private val replyId: String

) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        controller.presenter.deleteReply(
            storyId = controller.story.id,
            commentId = commentId,
            replyId = replyId
        )
    }
}
