/*
 * Callbacks for story-writing clicks. The title, description and cost callbacks take a story that
 * may be null, and adding a line takes an optional position that defaults to null.
 */
package com.belteto.belteto.ui.adapters.listeners

import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface WriteStoryClickListener {
    fun onThumbnailClicked()
    fun onAddTitleClicked(theStory: FeedStoryModel?)
    fun onAddDescriptionClicked(theStory: FeedStoryModel?)
    fun onBlazeCostClicked(theStory: FeedStoryModel?)
    fun onAddLineClicked(optionalPosition: Int? = null)
    fun onEditLineClicked(storySectionId: String): Boolean
}
