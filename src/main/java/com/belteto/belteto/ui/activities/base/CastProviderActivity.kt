/*
 * Declares what a casting-capable activity must offer: start playing a video URL with title,
 * description, thumbnail and an optional start position, report Chromecast state, toggle play and
 * pause, and take a session-state listener.
 */
package com.belteto.belteto.ui.activities.base

import androidx.mediarouter.app.MediaRouteButton
import com.mradzinski.caster.Caster

interface CastProviderActivity {
    fun playVideo(url: String, title: String, description: String, thumbnailUrl: String, initialPosition: Long? = 0)
    val mediaRouteButton: MediaRouteButton
    val casterInstance: Caster
    val isChromecastReady: Boolean
    val isChromecastPlaying: Boolean
    val isChromecastPaused: Boolean
    fun isChromecastActive(): Boolean

    fun isChromecastPlaying(url: String): Boolean
    fun togglePlayAndPause()
    fun setOnCastSessionStateChanged(listener: Caster.OnCastSessionStateChanged)

}
