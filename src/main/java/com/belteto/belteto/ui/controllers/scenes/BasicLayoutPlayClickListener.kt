/*
 * Handles play-button taps; nothing happens while globalNetworkStatus is false.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.belteto.belteto.global.globalNetworkStatus

internal class BasicLayoutPlayClickListener (
    private val action: BasicLayoutAction
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (globalNetworkStatus)
            // A null castActivity makes this false, so the tap falls back to playVideo rather than
            // castVideo.
            when (action.controller.castActivity?.isChromecastReady == true) {
                true -> action.controller.castVideo()
                false -> action.controller.playVideo()
            }
    }
}
