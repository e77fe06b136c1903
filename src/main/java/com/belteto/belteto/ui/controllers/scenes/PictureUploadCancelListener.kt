/*
 * Rejects the waiting React Native promise when the user cancels the picture upload dialog, so the
 * JavaScript caller gets an answer.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.DialogInterface

import com.facebook.react.bridge.Promise

internal class PictureUploadCancelListener(val promise: Promise) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        promise.reject("0", "User canceled upload.")
    }
}
