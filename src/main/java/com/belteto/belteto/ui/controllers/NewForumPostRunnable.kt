/*
 * When run, posts a ReactNativeEvent named newForumPostRequested on KBus, wrapped in attempt.
 */
package com.belteto.belteto.ui.controllers

import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent

class NewForumPostRunnable : Runnable {
    override fun run() {
        attempt {
            KBus.post(ReactNativeEvent("newForumPostRequested"))
        }
    }

}
