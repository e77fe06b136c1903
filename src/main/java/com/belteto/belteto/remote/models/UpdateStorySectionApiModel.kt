/*
 * Pairs a key with a domain StorySectionModel held as storyLine.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.story.StorySectionModel

data class UpdateStorySectionApiModel(
    val key: String,
    val storyLine: StorySectionModel
)
