package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Stateless single-button callback; it only dismisses the dialog it is attached to.
 */
internal object ContinuePlayingDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
