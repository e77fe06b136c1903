/*
 * A shared, stateless MaterialDialog button callback that only dismisses the dialog whose button
 * was clicked.
 */
package com.belteto.belteto.ui.controllers

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(d: MaterialDialog, action: DialogAction) {
        d.dismiss()
    }
}
