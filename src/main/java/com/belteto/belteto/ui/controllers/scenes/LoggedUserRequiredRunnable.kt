/*
 * Opens the login/signup home screen on the feed controller's grandparent router and tags it with
 * the feature that needed a logged-in user.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.navigation.TransactionHelper

internal class LoggedUserRequiredRunnable(
        private val module: FeedMethodsModule,
        private val feature: String) : Runnable {
    override fun run() {
        attempt {
            // The feature string goes under the analytics.source key in the bundle passed to
            // LoginSignupHomeController.
            val bundle = Bundlify().apply { put("analytics.source", feature) }.bundle
            val transaction = TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundle))
            module.feedController.parentController?.parentController?.router?.pushController(transaction)
        }
    }
}
