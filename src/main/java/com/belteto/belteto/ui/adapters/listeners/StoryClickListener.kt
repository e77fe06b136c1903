package com.belteto.belteto.ui.adapters.listeners

import android.view.View
import com.belteto.belteto.domain.models.feed.BaseFeedElement

/**
 * Interface which provides loading story groups the ability to handle click events inside the viewholder.
 * This could be opening the story itself, add a comment or give a vote
 */
interface StoryClickListener {
    /**
     * Takes BaseFeedElement, so handlers cannot assume a FeedStoryModel.
     */
    fun onStoryShared(story: BaseFeedElement)
    /**
     * vote is passed as given; this interface sets no range.
     */
    fun onStoryVoted(story: BaseFeedElement, vote: Int)
    fun onStoryClick(story: BaseFeedElement, view: View)
    /**
     * The Boolean return is passed to Android's long click handling, where true marks the long
     * press as consumed.
     */
    fun onStoryLongClick(story: BaseFeedElement): Boolean
    fun onStoryCommentsClickListener(story: BaseFeedElement)
    fun onUserAvatarClickListener(story: BaseFeedElement)
}
