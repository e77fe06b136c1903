/*
 * Handles the report dialog's button. It sends the report for the comment on the current story at
 * once, then dismisses the dialog. 300 ms later, on the main thread, ReportCommentRunnable shows a
 * thank-you dialog.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class ReportCommentCallback(
        val controller: CommentsController,
        private val commentId: String
) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        controller.presenter
                .reportComment(
                        controller.story.id,
                        commentId)

        Handler(controller.context.mainLooper)
                .postDelayed(ReportCommentRunnable(this), DIALOG_DISMISS_GRACE_MS)

        dialog.dismiss()
    }

    companion object {
        private const val DIALOG_DISMISS_GRACE_MS: Long = 300
    }
}
