/*
 * Keeps a StoriesWatcherController's play button, casting label, stored video position and view
 * counter timer in step with the cast session's state. Beginning or playing a cast fades out and
 * disables the local play button, and pausing or finishing brings it back. The view counter timer
 * is started on play, paused on pause and stopped on finish. View access goes through the
 * controller's nullable bindings, so a callback with no views bound skips the view updates but
 * still runs the timer and position steps.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.mradzinski.caster.Caster
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.ui.activities.base.CastProviderActivity

class CastSessionStateListener(private val cpa: CastProviderActivity, private val controller: StoriesWatcherController): Caster.OnCastSessionStateChanged {
    override fun onCastSessionBegan() {
        controller.bindings?.playButton?.let { it.fadeOut(200, false) }
        controller.bindings?.playButton?.isEnabled = false
    }

    override fun onCastSessionPlaying() {
        // The button is hidden here only when the cast device is playing this story's own video
        // URL.
        if (cpa.isChromecastPlaying(controller.story.vimeoVideoURL)) {
            controller.bindings?.playButton?.let { it.fadeOut(200, false) }
            controller.bindings?.playButton?.isEnabled = false
        }

        controller.bindings?.castingInfo?.let {
            val castingTo = controller.getString(R.string.cast_casting_to)
            it.text = castingTo.format(controller.getCastActivity()?.casterInstance?.castSession?.castDevice?.friendlyName)
        }

        // Falls back to 0 when the cast instance, player, media client or stream duration is
        // missing.
        controller.videoTotalDuration = controller.getCastActivity()?.casterInstance?.player?.remoteMediaClient?.streamDuration?.toInt() ?: 0

        controller.viewCounterCountDown.startTimer()
    }

    override fun onCastSessionPaused() {
        controller.bindings?.playButton?.let { it.fadeIn(200, true) }
        controller.bindings?.playButton?.isEnabled = true

        controller.persistCastedVideoPosition(cpa)

        controller.viewCounterCountDown.pauseTimer()
    }

    override fun onCastSessionFinished() {
        controller.bindings?.playButton?.let { it.fadeIn(200, true) }
        controller.bindings?.playButton?.isEnabled = true

        // Finishing clears the stored position, unlike pausing, which saves the current cast
        // position.
        controller.clearPersistedVideoPosition()
        controller.displayNextEpisodeButton()

        controller.viewCounterCountDown.stopTimer()
    }

}
