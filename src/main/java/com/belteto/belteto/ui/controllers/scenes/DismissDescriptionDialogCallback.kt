/*
 * Singleton button callback that simply dismisses whatever dialog it is attached to, ignoring the
 * pressed action.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissDescriptionDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
