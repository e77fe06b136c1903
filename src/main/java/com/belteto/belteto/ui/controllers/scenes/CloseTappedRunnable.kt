/*
 * Finishes the feed controller's activity when run; a controller with no activity does nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt

internal class CloseTappedRunnable(val module: FeedMethodsModule) : Runnable {
    override fun run() {
        attempt {
            module.feedController.activity?.finish()
        }
    }
}
