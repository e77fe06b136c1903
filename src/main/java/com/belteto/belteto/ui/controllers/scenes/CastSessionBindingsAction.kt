/*
 * Updates the binder's cast views when the cast connection changes, built by
 * CastSessionUpdateListener from the reported session and flag. When connected, it shows the
 * ready-to-cast banner naming the device. Otherwise it restores the play button if it is hidden,
 * stops the view counter and fades the banner out.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.isGone
import com.google.android.gms.cast.framework.CastSession
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController.UnlockedVideoControllerBinder

internal class CastSessionBindingsAction (
        private val listener: CastSessionUpdateListener,
        private val connected: Boolean?,
        private val session: CastSession
) : Function1<UnlockedVideoControllerBinder, Unit> {
    override fun invoke(binder: UnlockedVideoControllerBinder) {
        // A null connected flag throws here, so the caller must supply true or false.
        when (connected!!) {
            true -> {
                binder.castingInfo.text = String.format(listener.controller.getString(R.string.cast_ready_to_cast), session.getCastDevice().getFriendlyName())
                binder.castingInfoContainer.fadeIn(200, true)
            }
            else -> {
                // Only a fully transparent or gone button is faded back in and re-enabled; a
                // visible one is left as it is.
                if (binder.playButton.getAlpha() == 0F || binder.playButton.isGone()) {
                    binder.playButton.fadeIn(200, true)
                    binder.playButton.isEnabled = true
                }

                listener.controller.viewCounterCountDown.stopTimer()

                binder.castingInfoContainer.fadeOut(200, false)
            }
        }
    }
}
