package com.belteto.belteto.common.utils

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Helper class for handling google play services
 */
object PlayServicesHelper {

    private val PLAY_SERVICES_RESOLUTION_REQUEST = 4504
    /**
     * Provides the user feedback if their device is not supported for
     * google play services that the app requires
     *
     * @param activity the activity that is possibly not supported for services
     *
     * @return true if the device supports all needed services
     */
    fun checkPlayServicesAvailability(activity: Activity): Boolean {
        // Getting GoogleAPI instance
        val googleAPI = GoogleApiAvailability.getInstance()

        // Getting result of availability
        val result = googleAPI.isGooglePlayServicesAvailable(activity)

        // If there is a problem
        if (result != ConnectionResult.SUCCESS) {
            // If it is a user resolvable issue
            if (googleAPI.isUserResolvableError(result)) {
                // The request code comes back to the activity's onActivityResult once the
                // resolution flow ends, so the caller can tell this result apart.
                val errorDialog = googleAPI.getErrorDialog(
                        activity, result, PLAY_SERVICES_RESOLUTION_REQUEST)
                // Touches outside the dialog must not dismiss it, so the user either resolves the
                // issue or cancels and the activity finishes.
                errorDialog.setCanceledOnTouchOutside(false)
                errorDialog.setCancelable(false)

                // Setting on cancel listener to close the app
                // if the user does not want to take any action
                errorDialog.setOnCancelListener { dialog -> activity.finish() }

                // Show google play services resolution dialog
                errorDialog.show()
            } else {
                // Play services is not supported in the device
                val builder = AlertDialog.Builder(activity)
                // Without a cancel path, the only way out is the OK button, which always finishes
                // the activity.
                builder.setCancelable(false)
                builder.setTitle("We're sorry")
                builder.setMessage("BelteTo is not currently supported on your device.")
                builder.setPositiveButton(android.R.string.ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Close the dialog
                                dialog.dismiss()

                                // Finish the activity
                                activity.finish()
                            }
                        })
                builder.show()
            }

            // False is returned as soon as a dialog is shown, before the user acts on it; callers
            // should not go on as if services were present.
            return false
        }

        // Only ConnectionResult.SUCCESS reaches here.
        return true
    }
}
