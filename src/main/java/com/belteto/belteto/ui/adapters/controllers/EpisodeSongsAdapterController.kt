/*
 * Renders one row per song, labelled with artist and then song name, and each row's listen button
 * hands that song back to the listener; a null list renders nothing.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.view.View
import com.airbnb.epoxy.Typed2EpoxyController
import com.belteto.belteto.domain.models.feed.StorySongModel
import com.belteto.belteto.ui.adapters.listeners.EpisodeSongsListener
import com.belteto.belteto.ui.adapters.models.EpisodeSongItemModel_

class EpisodeSongsAdapterController :
        Typed2EpoxyController<List<StorySongModel>?, EpisodeSongsListener?>() {

    override fun buildModels(songs: List<StorySongModel>?,
                             listener: EpisodeSongsListener?) {
        songs?.forEach { song ->
            EpisodeSongItemModel_()
                    .id(song.url)
                    .artistAndSongTitle("${song.artist} - ${song.name}")
                    .onListenClickListener(View.OnClickListener {
                        listener?.onListenSongClicked(song)
                    })
                    .addTo(this)
        }
    }

    override fun onExceptionSwallowed(exception: RuntimeException) {
        // Swallowed exceptions are ignored.
    }

}
