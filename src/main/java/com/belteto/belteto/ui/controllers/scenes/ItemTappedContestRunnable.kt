/*
 * Pushes the given transaction onto the feed controller's grandparent router, then clears the feed
 * controller's itemTappedRunning flag.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.RouterTransaction

internal class ItemTappedContestRunnable(val module: FeedMethodsModule, private val transaction: RouterTransaction) : Runnable {
    override fun run() {
        attempt {
            module.feedController.parentController?.parentController?.router?.pushController(transaction)
            // A null router chain still reaches this line, since the safe calls above just yield
            // null.
            module.feedController.itemTappedRunning = false
        }
    }
}
