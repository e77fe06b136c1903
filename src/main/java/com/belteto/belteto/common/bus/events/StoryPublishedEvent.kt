/*
 * Wraps one FeedStoryModel; equality delegates to that model's own equals.
 */
package com.belteto.belteto.common.bus.events

import com.belteto.belteto.domain.models.feed.FeedStoryModel

data class StoryPublishedEvent(val story: FeedStoryModel)
