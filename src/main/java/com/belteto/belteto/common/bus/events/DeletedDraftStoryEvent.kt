/*
 * Value object carrying a single non-null story id string, compared by value.
 */
package com.belteto.belteto.common.bus.events

data class DeletedDraftStoryEvent(val storyId: String)
