package com.belteto.belteto.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.JZUtils
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.belteto.belteto.R
import com.belteto.belteto.common.EXTRA_STORY
import com.belteto.belteto.common.EXTRA_STORY_REMOTE_PROGRESS
import com.belteto.belteto.domain.models.feed.FeedStoryModel

/**
 * Plays the video of the `story` extra full screen. The player resumes from the position it saved
 * for the video, unless the `story.remote.progress` extra says the story was not started.
 * The player's events go to the listener the caller set (JZVideoPlayer.setJzUserAction).
 */
class VideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        val story = intent.getParcelableExtra<FeedStoryModel>(EXTRA_STORY)
        // Without a story there is nothing to play.
        if (story == null) {
            finish()
            return
        }

        // A remote progress of 0 or less clears the player's saved position so the video starts
        // over. Without the extra, the saved position stands.
        if (intent.hasExtra(EXTRA_STORY_REMOTE_PROGRESS) && intent.getDoubleExtra(EXTRA_STORY_REMOTE_PROGRESS, 0.0) <= 0.0) {
            JZUtils.clearSavedProgress(this, story.vimeoVideoURL)
        }

        val player = findViewById<JZVideoPlayerStandard>(R.id.video_player)
        // The url is also the key for the player's saved progress, matching clearSavedProgress
        // above.
        player.setUp(story.vimeoVideoURL, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, story.title)
        player.backButton.setOnClickListener { onBackPressed() }
        player.startVideo()
    }

    override fun onResume() {
        super.onResume()
        // Keeps playback in step with the activity: it pauses in onPause and resumes here.
        JZVideoPlayer.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // Released before super so playback stops and the player lets go of the video before the
        // activity finishes.
        JZVideoPlayer.releaseAllVideos()
        super.onBackPressed()
    }
}
