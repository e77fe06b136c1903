/*
 * Shows the thank-you dialog after a report, built on the controller's activity.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.MaterialDialog

class ReportCommentRunnable internal constructor(
        private val callback: ReportCommentCallback
) : Runnable {

    override fun run() {
        // The controller must still have an activity when the delayed post runs; a null activity
        // throws here.
        MaterialDialog.Builder(callback.controller.activity!!)
                .title("Thanks!")
                .content("Reporting inappropriate content helps protect our community")
                .positiveText("Back to the Emberly")
                .show()
    }
}
