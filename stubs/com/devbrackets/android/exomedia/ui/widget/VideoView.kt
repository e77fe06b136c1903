// Stand-in for ExoMedia 4.x (not served; the served 5.x is media3-based): a video view playing through ExoPlayer 2.
package com.devbrackets.android.exomedia.ui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener

/**
 * A SurfaceView fed by a SimpleExoPlayer, made on first use and again after release(). Prepared
 * is reported the first time the media is ready, completion when it ends, errors as they come.
 */
open class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceView = SurfaceView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }
    private var player: SimpleExoPlayer? = null
    private var prepared = false
    private var onPreparedListener: OnPreparedListener? = null
    private var onCompletionListener: OnCompletionListener? = null
    private var onErrorListener: OnErrorListener? = null
    private var analyticsListener: AnalyticsListener? = null

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> if (!prepared) {
                    prepared = true
                    onPreparedListener?.onPrepared()
                }
                Player.STATE_ENDED -> onCompletionListener?.onCompletion()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            onErrorListener?.onError(error)
        }
    }

    private fun player(): SimpleExoPlayer = player ?: SimpleExoPlayer.Builder(context).build().also {
        it.setVideoSurfaceView(surfaceView)
        it.addListener(playerListener)
        analyticsListener?.let(it::addAnalyticsListener)
        player = it
    }

    fun setVideoURI(uri: Uri?) {
        prepared = false
        val player = player()
        player.stop()
        player.clearMediaItems()
        if (uri != null) {
            player.setMediaItem(MediaItem.fromUri(uri))
            player.prepare()
        }
    }

    fun setOnPreparedListener(listener: OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnErrorListener(listener: OnErrorListener?) {
        onErrorListener = listener
    }

    fun setAnalyticsListener(listener: AnalyticsListener?) {
        analyticsListener?.let { player?.removeAnalyticsListener(it) }
        analyticsListener = listener
        listener?.let { player?.addAnalyticsListener(it) }
    }

    fun start() {
        player().playWhenReady = true
    }

    fun pause() {
        player?.playWhenReady = false
    }

    fun seekTo(milliseconds: Long) {
        player().seekTo(milliseconds)
    }

    /** Stops and forgets the media; the view can be given another one. */
    fun reset() {
        prepared = false
        player?.stop()
        player?.clearMediaItems()
    }

    /** Frees the player; a later call makes a new one. */
    fun release() {
        prepared = false
        player?.release()
        player = null
    }

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /** In milliseconds; 0 while unknown. */
    val duration: Long
        get() = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    val currentPosition: Long
        get() = player?.currentPosition ?: 0L
}
