/*
 * Bundles the story, character map, sections, purchase flag and end-of-story flag for a story
 * reader adapter.
 */
package com.belteto.belteto.mvp.presenter.models

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel

/**
 * Every field is nullable, so any consumer must handle missing values.
 */
data class StoriesReaderAdapterModel(val story: FeedStoryModel?, val characters: Map<String, Int>?, val sections: List<StorySectionModel>?, val hasBeenBought: Boolean?, val isEndOfStory: Boolean?)
