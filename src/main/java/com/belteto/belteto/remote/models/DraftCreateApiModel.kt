/*
 * Pairs a StoryWriteModel with a key string; both are required.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.story.StoryWriteModel

data class DraftCreateApiModel(
    val story: StoryWriteModel,
    val key: String
)
