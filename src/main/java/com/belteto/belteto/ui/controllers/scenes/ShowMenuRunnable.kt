/*
 * Pushes the supplied transaction onto the router two parent levels above the feed controller; a
 * missing parent or router changes nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.RouterTransaction

internal class ShowMenuRunnable(val module: FeedMethodsModule, private val transaction: RouterTransaction) : Runnable {
    override fun run() {
        attempt {
            module.feedController.parentController?.parentController?.router?.pushController(transaction)
        }
    }
}
