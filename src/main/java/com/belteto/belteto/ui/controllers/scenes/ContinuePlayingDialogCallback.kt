/*
 * Dialog button callback that only dismisses the dialog it was pressed in, with no other effect.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object ContinuePlayingDialogCallback: MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
