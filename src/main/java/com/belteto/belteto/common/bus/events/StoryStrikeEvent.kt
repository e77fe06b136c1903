/*
 * Story id, optional series id, and nullable started/finished flags defaulting null.
 */
package com.belteto.belteto.common.bus.events

data class StoryStrikeEvent(
        val storyId: String,
        val seriesId: String?,
        val started: Boolean? = null,
        val finished: Boolean? = null)
