/*
 * Pairs a key string with the story write model to publish.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.story.StoryWriteModel

data class StoryPublishRequestApiModel(
    val key: String,
    val story: StoryWriteModel
)
