package com.belteto.belteto.ui.controllers

import com.bixlabs.bkotlin.bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isPublished
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import com.belteto.belteto.ui.controllers.scenes.StoriesWatcherController
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController

/**
 * The screen of a story that was just published, from where the author can share it: the video
 * first for a series that shows it first, the watcher for a video-only story, else the reader.
 * Null while the story is not published.
 */
fun TransactionHelper.getNewStoryShareController(story: FeedStoryModel): RouterTransaction? {
    // An unpublished story has no share screen, so callers get null and must skip the push.
    if (!story.isPublished()) return null

    val args = bundle {
        "story.object" to story
    }
    // Order matters: a series with showVideoFirst opens the video even if videoOnly is also set,
    // and videoOnly alone opens the watcher.
    return when {
        story.isSeries() && story.showVideoFirst -> generateVerticalTransaction(UnlockedVideoController(args))
        story.videoOnly -> generateVerticalTransaction(StoriesWatcherController(args))
        else -> generateVerticalTransaction(StoriesReaderController(args))
    }
}
