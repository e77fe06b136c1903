/*
 * Confirms a ban from a dialog. The dialog is dismissed at once, and 300 ms later on the main
 * thread the root controller's activity shows its HUD while the presenter bans the user from
 * commenting on the controller's story.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.ui.activities.base.HudProviderActivity

internal class BanUserFromCommentingListener(private val controller: CommentRepliesController, private val userId: String) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        Handler(controller.context.mainLooper).postDelayed(
                {
                    attempt {
                        var parentController = controller.parentController

                        // Walks up to the root controller. If there is no parent at all, the
                        // controller's own activity is used instead.
                        while (parentController?.parentController != null) {
                            parentController = parentController.parentController
                        }

                        val activity = (if (parentController != null) parentController.activity else controller.activity) as? HudProviderActivity

                        activity?.showHUD()

                        controller.presenter.banUserFromCommenting(controller.story.id, userId)
                    }
                },
                300
        )

        dialog.dismiss()
    }

}
