/*
 * An Epoxy view row that inflates a song layout and exposes its title text and its listen button's
 * click listener as model props, clearing both when the row is recycled.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class EpisodeSongItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_episode_song_title)
    lateinit var artistAndSongTitle: TextView

    @BindView(R.id.item_episode_song_listen_button)
    lateinit var listenButton: Button

    init {
        // Inflating into this view before binding lets ButterKnife find both child views; the
        // lateinit fields stay unset until this runs.
        ButterKnife.bind(this, View.inflate(context, R.layout.item_episode_song, this))
    }

    @ModelProp
    fun setArtistAndSongTitle(value: String) {
        artistAndSongTitle.text = value
    }

    @CallbackProp
    fun setOnListenClickListener(listener: View.OnClickListener?) {
        listenButton.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun clean() {
        artistAndSongTitle.text = null
        listenButton.setOnClickListener(null)
    }
}
