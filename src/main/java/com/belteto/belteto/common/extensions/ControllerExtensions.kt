/*
 * Controller helpers that create the ClearAfterDestroyView delegate and forward dialog requests to
 * the bkotlin dialog helpers on the hosting activity; when the controller has no activity, no
 * dialog is shown and the result is null.
 */
package com.belteto.belteto.common.extensions

import android.content.DialogInterface

import com.bixlabs.bkotlin.displayAlertDialog
import com.bixlabs.bkotlin.displayConfirmDialog
import com.bixlabs.bkotlin.displayProgressDialog
import com.bluelinelabs.conductor.Controller

import kotlin.properties.ReadWriteProperty

/**
 * Each call builds a new delegate, which registers one more lifecycle listener on the controller.
 */
fun <T> Controller.clearAfterDestroy(): ReadWriteProperty<Controller, T> = ClearAfterDestroyView<T>(this)

fun Controller.displayProgressDialog(
    title: String? = null,
    message: String
) =
    activity?.displayProgressDialog(title, message)

fun Controller.displayConfirmationDialog(
    title: String? = "",
    message: String,
    positiveButton: String? = null,
    negativeButton: String? = null,
    cancelable: Boolean = true,
    callback: (DialogInterface, Boolean) -> Unit
) =
    activity?.displayConfirmDialog(title, message, positiveButton, negativeButton, cancelable, callback)

fun Controller.displayAlertDialog(
    title: String? = "",
    message: String,
    positiveButton: String? = null,
    cancelable: Boolean = true,
    callback: (DialogInterface) -> Unit = {}
) =
    activity?.displayAlertDialog(title, message, positiveButton, cancelable, callback)
