package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.AttemptResult
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.ui.activities.base.HudProviderActivity

/**
 * Bans a user after the confirm dialog has had time to close, showing the HUD first.
 */
class BanUserFromCommentingRunnable internal constructor(
        private val callback: BanUserFromCommentingCallback
) : Runnable {

    override fun run() {
        var result: Unit? = null
        var error: Throwable? = null
        try {
            val c = callback.controller
            var p: Controller? = c.parentController

            // Walk up to the top-most parent controller.
            while (p != null) {
                val tempP = p.parentController
                if (tempP != null) {
                    p = tempP
                } else {
                    break
                }
            }
            val hudProviderActivity = if (p != null) p.activity else c.activity
            (hudProviderActivity as? HudProviderActivity)?.showHUD()
            c.presenter.banUserFromCommenting(c.story.id,
                    callback.userId)
            result = Unit
        } catch (e: Throwable) {
            error = e
        }
        AttemptResult(result, error)
    }
}
