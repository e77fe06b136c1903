/*
 * Pushes the given transaction onto the feed controller's parent router when run, then clears the
 * owner's userTappedRunning flag.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.RouterTransaction

class PushControllerRunnable(
    private val owner: FeedMethodsModule,
    private val transaction: RouterTransaction
): Runnable {
    override fun run() {
        attempt {
            // A null parent controller or router skips the push, but the flag below is still
            // cleared.
            owner.feedController.parentController?.router?.pushController(transaction)
            owner.userTappedRunning = false
        }
    }
}
