/*
 * Pushes the supplied transaction two parent levels above the feed controller, then marks the feed
 * controller's item tap as no longer running.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.RouterTransaction

internal class ItemTappedSeriesRunnable(val module: FeedMethodsModule, private val transaction: RouterTransaction) : Runnable {
    override fun run() {
        attempt {
            module.feedController.parentController?.parentController?.router?.pushController(transaction)
            // Runs even when the push was skipped for a null parent or router, because the safe
            // calls yield null.
            module.feedController.itemTappedRunning = false
        }
    }
}
