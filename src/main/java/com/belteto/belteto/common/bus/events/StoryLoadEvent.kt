/*
 * Pairs a non-null story id with the ReasonToLoadStory explaining the load.
 */
package com.belteto.belteto.common.bus.events

import com.belteto.belteto.common.enums.ReasonToLoadStory

data class StoryLoadEvent(val storyId:String,
                          val reasonToLoadStory: ReasonToLoadStory) {
}
