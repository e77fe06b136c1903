/*
 * Handles button clicks on the not-a-host dialog: positive and negative both just dismiss it,
 * while any other action, such as neutral, leaves it open.
 */
package com.belteto.belteto.ui.controllers

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object NotAHostMessageCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        when(which){
            DialogAction.POSITIVE -> {
                dialog.dismiss()

            }
            DialogAction.NEGATIVE -> {
                dialog.dismiss()
            }
            else -> {
            }
        }

    }
}
