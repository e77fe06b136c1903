/*
 * Shows the empty-blaze dialog on the feed controller's grandparent router, passing the current
 * balance, the needed amount and the action text.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController

internal class NotEnoughBlazeRunnable(
        private val module: FeedMethodsModule,
        private val actualPoints: Int,
        private val neededPoints: Int) : Runnable {
    override fun run() {
        attempt {
            // The dialog appears only when both parents and the router exist.
            module.feedController.parentController?.parentController?.router?.let {
                EmptyBlazeDialogController(Bundlify().apply {
                        // Int points are widened to Long, e.g. balance 5 and needed 20 are stored
                        // as 5L and 20L.
                        put("buy.blaze.balance", actualPoints.toLong())
                        put("buy.blaze.needed", neededPoints.toLong())
                        put("buy.blaze.action.type", "vote for")
                }.bundle).showDialog(it, "EmptyBlazeDialog")
            }
        }
    }
}
