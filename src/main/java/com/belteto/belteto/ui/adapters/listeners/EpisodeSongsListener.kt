/*
 * Callback for when the listen action on an episode song is clicked.
 */
package com.belteto.belteto.ui.adapters.listeners

import com.belteto.belteto.domain.models.feed.StorySongModel

interface EpisodeSongsListener {
    fun onListenSongClicked(song: StorySongModel)
}
