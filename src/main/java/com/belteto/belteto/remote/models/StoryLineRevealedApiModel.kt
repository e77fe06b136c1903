/*
 * Story id, optional series id, and started/finished flags that default to null.
 */
package com.belteto.belteto.remote.models

data class StoryLineRevealedApiModel(
    val storyId: String,
    val serieId: String?,
    val started: Boolean? = null,
    val finished: Boolean? = null
)
