/*
 * Carries out a comment ban on the main thread. It finds the top-most parent controller, shows a
 * HUD on that controller's activity if it is a HudProviderActivity, and then asks the presenter to
 * ban the callback's user for the current story. Any Throwable is caught, so a failure does not
 * propagate out of run.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.AttemptResult
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.ui.activities.base.HudProviderActivity

class BanUserFromCommentingRunnable internal constructor(
        private val callback: BanUserFromCommentingCallback
) : Runnable {

    override fun run() {
        var result: Unit? = null
        var error: Throwable? = null
        try {
            val controller = callback.controller
            var topParent: Controller? = controller.parentController

            // Walk up to the top-most parent controller.
            while (topParent != null) {
                val parent = topParent.parentController
                if (parent != null) {
                    topParent = parent
                } else {
                    break
                }
            }
            // With no parent, the controller's own activity is used. If that activity is null or
            // is not a HudProviderActivity, showHUD is skipped and the ban still goes ahead.
            val hudProviderActivity = if (topParent != null) topParent.activity else controller.activity
            (hudProviderActivity as? HudProviderActivity)?.showHUD()
            controller.presenter.banUserFromCommenting(controller.story.id,
                    callback.userId)
            result = Unit
        } catch (e: Throwable) {
            error = e
        }
        AttemptResult(result, error)
    }
}
