package com.belteto.belteto.common.bus.events

import com.belteto.belteto.domain.models.feed.FeedStoryModel

//Send event when you updated story
data class UpdatedStoryEvent(val story: FeedStoryModel)
