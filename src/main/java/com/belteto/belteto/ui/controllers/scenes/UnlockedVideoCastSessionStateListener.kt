/*
 * Keeps the unlocked-video screen in step with a Caster session's lifecycle. When the session
 * begins or plays on the receiver, the local play button is hidden and disabled; pausing or
 * finishing brings it back. The controller's viewCounterCountDown starts on play, pauses on pause
 * and stops on finish. A pause saves the receiver's stream position with JZUtils under the story's
 * Vimeo URL, and a finish clears that saved position before choosing between the poll and the next
 * episode.
 */
package com.belteto.belteto.ui.controllers.scenes

import cn.jzvd.JZUtils
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.mradzinski.caster.Caster
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.ui.activities.base.CastProviderActivity

internal class UnlockedVideoCastSessionStateListener (
    private val cpa: CastProviderActivity,
    private val controller: UnlockedVideoController
) : Caster.OnCastSessionStateChanged {
    /**
     * bindings may be null, so each view access is null-safe and is skipped when no views are
     * bound.
     */
    override fun onCastSessionBegan() {
        controller
            .bindings
            ?.playButton
            ?.fadeOut(200,false)

        controller
            .bindings
            ?.playButton
            ?.isEnabled = false
    }

    override fun onCastSessionPlaying() {
        // The button is hidden only while the receiver plays this story's video, not some other
        // media.
        if (cpa.isChromecastPlaying(controller.story.vimeoVideoURL)) {
            controller
                .bindings
                ?.playButton
                ?.fadeOut(200, false)

            controller
                .bindings
                ?.playButton
                ?.isEnabled = false
        }

        controller
            .viewCounterCountDown
            .startTimer()

        controller
            .bindings
            ?.castingInfo
            ?.text = String.format(controller.getString(R.string.cast_casting_to), controller.castActivity?.casterInstance?.getCastSession()?.getCastDevice()?.getFriendlyName())
    }

    override fun onCastSessionPaused() {
        controller
            .bindings
            ?.playButton
            ?.fadeIn(200, true)

        controller
            .bindings
            ?.playButton
            ?.isEnabled = true

        controller
            .viewCounterCountDown
            .pauseTimer()

        // Without a remote media client the position is null and no progress is saved.
        val position = cpa.casterInstance.getPlayer().getRemoteMediaClient()?.getApproximateStreamPosition()

        if (position != null) JZUtils.saveProgress(
                controller.context,
                controller.story.vimeoVideoURL,
                position.toInt()
        )
    }

    override fun onCastSessionFinished() {
        controller
            .bindings
            ?.playButton
            ?.fadeIn(200, true)

        controller
            .bindings
            ?.playButton
            ?.isEnabled = true

        controller.viewCounterCountDown.stopTimer()

        JZUtils.clearSavedProgress(controller.context, controller.story.vimeoVideoURL)

        // A story with a poll the user has not voted on shows the poll first and holds back
        // suggestions; otherwise the next episode is set up with suggestions allowed.
        when (controller.story.hasPoll && !controller.presenter.getUserHasVoted()) {
            true -> {
                controller.setupPoll()
                controller.setupNextEpisode(displayPollFirst = true, displaySuggestionsIfNeeded = false)
            }
            false -> controller.setupNextEpisode(displayPollFirst = false, displaySuggestionsIfNeeded = true)
        }
    }
}
