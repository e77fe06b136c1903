/*
 * Navigates by pushing the supplied transaction onto the feed controller's grandparent router,
 * inside attempt; any null link in that chain skips the push.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.RouterTransaction

internal class BlazeTappedWalletRunnable(val module: FeedMethodsModule, private val transaction: RouterTransaction) : Runnable {
    override fun run() {
        attempt {
            module.feedController.parentController?.parentController?.router?.pushController(transaction)
        }
    }
}
