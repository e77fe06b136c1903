/*
 * Callbacks for sharing or liking a story that may be null; isLike carries the like state.
 */
package com.belteto.belteto.ui.adapters.listeners

import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface EndOfStoryListener {
    fun onStoryShared(story: FeedStoryModel?)
    fun onStoryLiked(story: FeedStoryModel?, isLike: Boolean)
}
