/*
 * Opens VideoActivity for a story, passing the story and its remote playback progress as extras.
 */
package com.belteto.belteto.common.utils

import android.content.Context
import android.content.Intent
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.ui.activities.VideoActivity

object VideoHelper {
    fun startFullscreen(context: Context, story: FeedStoryModel, remoteProgress: Double) {
        val intent = Intent(context, VideoActivity::class.java).apply {
            putExtra("story", story)
            putExtra("story.remote.progress", remoteProgress)
            // NEW_TASK lets a non-Activity context start the activity; assigning flags replaces
            // any earlier ones.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivity(intent)
    }
}
