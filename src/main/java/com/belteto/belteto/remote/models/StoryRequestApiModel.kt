/*
 * Pairs a key string with a feed story model.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.feed.FeedStoryModel

data class StoryRequestApiModel(
    val key: String,
    val story: FeedStoryModel
)
