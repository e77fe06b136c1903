/*
 * Posts a StoryLoadEvent on KBus for the given story id, with the group-story reason.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.StoryLoadEvent
import com.belteto.belteto.common.enums.ReasonToLoadStory

internal class OpenAlertStoryLoadRunnable(private val storyId: String?) : Runnable {
    override fun run() {
        attempt {
            // A null storyId makes !! throw before the event is built, so no event is posted.
            KBus.post(StoryLoadEvent(storyId!!, ReasonToLoadStory.REASON_GROUP_STORY))
        }
    }
}
