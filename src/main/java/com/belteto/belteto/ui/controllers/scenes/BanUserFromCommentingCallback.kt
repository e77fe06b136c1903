/*
 * Responds to a dialog button by dismissing the dialog and then, 300 ms later on the main thread,
 * running BanUserFromCommentingRunnable, which reads this callback's controller and userId.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class BanUserFromCommentingCallback(
        val controller: CommentsController,
        val userId: String
) : MaterialDialog.SingleButtonCallback {

    override fun onClick(
            dialog: MaterialDialog,
            which: DialogAction
    ) {
        // The runnable is posted before dismiss is called, but the delay means it only runs after
        // the dialog has been dismissed.
        Handler(controller.context.mainLooper)
                .postDelayed(
                        BanUserFromCommentingRunnable(this),
                        DIALOG_DISMISS_GRACE_MS
                )

        dialog.dismiss()
    }

    companion object {
        private const val DIALOG_DISMISS_GRACE_MS: Long = 300
    }
}
