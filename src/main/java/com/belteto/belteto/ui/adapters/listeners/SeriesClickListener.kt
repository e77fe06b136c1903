/*
 * Callbacks for series clicks. The episode, keep-reading and read-now callbacks get the tapped
 * View, while the avatar and share callbacks get the whole SeriesModel.
 */
package com.belteto.belteto.ui.adapters.listeners

import android.view.View
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel

interface SeriesClickListener {
    fun onAvatarClick(series: SeriesModel)
    fun onEpisodeClick(story: FeedStoryModel, view: View)
    fun onKeepReadingClick(storyId: String, view: View)
    fun onReadNowClick(view: View)
    fun onShareClick(series: SeriesModel)
}
