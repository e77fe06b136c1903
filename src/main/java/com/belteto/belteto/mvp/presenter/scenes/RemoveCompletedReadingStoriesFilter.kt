/*
 * Predicate that returns true when a story's id is a key in the given map; a null map makes every
 * result false.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel

internal class RemoveCompletedReadingStoriesFilter(
    private val readedStories: Map<String, Any>?
) : (FeedStoryModel) -> Boolean {

    override fun invoke(story: FeedStoryModel): Boolean =
        readedStories?.containsKey(story.id) ?: false
}
