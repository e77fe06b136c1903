/*
 * When run, pushes the given transaction onto the router of the feed controller's grandparent,
 * inside attempt; a null parent or router pushes nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.RouterTransaction

internal class BlazeTappedLoginSignupRunnable(val module: FeedMethodsModule, private val transaction: RouterTransaction) : Runnable {
    override fun run() {
        attempt {
            module.feedController.parentController?.parentController?.router?.pushController(transaction)
        }
    }
}
