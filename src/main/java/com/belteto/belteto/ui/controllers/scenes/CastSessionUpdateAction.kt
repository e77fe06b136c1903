/*
 * Applies a cast connection change to the watcher's bound views. When connected, the casting label
 * shows the device name and its container fades in. Otherwise the play button is restored if
 * casting had hidden it, the view counter timer is stopped and the casting label fades out.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.isGone
import com.google.android.gms.cast.framework.CastSession
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString

class CastSessionUpdateAction(private val owner: CastSessionUpdatedListener, private val connected: Boolean?, private val session: CastSession): (StoriesWatcherController.StoriesWatcherControllerBinder) -> Unit {
    override fun invoke(binder: StoriesWatcherController.StoriesWatcherControllerBinder) {
        when {
            connected!! -> {
                binder.castingInfo.text = owner.controller.getString(R.string.cast_ready_to_cast).format(session.castDevice.friendlyName)
                binder.castingInfoContainer.fadeIn(200, true)
            }
            else -> {
                // A play button that is fully transparent or gone is taken as hidden by an earlier
                // cast, so only then is it faded back in and re-enabled.
                val isPlaying = binder.playButton.alpha == 0f || binder.playButton.isGone
                if (isPlaying) {
                    binder.playButton.fadeIn(200, true)
                    binder.playButton.isEnabled = true
                }
                owner.controller.viewCounterCountDown.stopTimer()
                binder.castingInfoContainer.fadeOut(200, false)
            }
        }
    }
}
