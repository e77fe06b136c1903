/*
 * Handles like and share events raised from the end-of-story views of the stories reader. A like
 * from an anonymous user opens the login/signup screen, tagged with the vote signup source,
 * instead of liking. A share shows a progress HUD on the root controller's activity and asks
 * ShareHelper for a link. In the callback, it hides the HUD and sends the link as plain text.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.utils.ShareHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.adapters.listeners.EndOfStoryListener

class StoriesReaderEndOfStoryListener(private val controller: StoriesReaderController) : EndOfStoryListener {

    override fun onStoryLiked(story: FeedStoryModel?, isLike: Boolean) {

        if (controller.presenter.isUserAnonymous()) {
            val bundlify = Bundlify()
            bundlify.put("analytics.source", AnalyticsSignupSource.VOTE.source)
            val loginBundle = bundlify.bundle
            controller.router.pushController(
                TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(loginBundle))
            )
        } else {
            // For a signed-in user, a null story is ignored.
            story?.let {
                controller.presenter.likeStory(it, isLike)
            }
        }

    }

    override fun onStoryShared(story: FeedStoryModel?) {
        // A null story returns before the HUD or analytics are touched.
        val theItem = story ?: return

        // Walk up to the topmost parent controller, falling back to this controller
        var rootController = controller.parentController
        while (rootController?.parentController != null) {
            rootController = rootController.parentController
        }
        val finalController = rootController ?: controller

        (finalController.activity as? HudProviderActivity)?.showHUD()

        ShareHelper.shareStory(controller.context, theItem) { theLink ->

            var rootController = controller.parentController
            while (rootController?.parentController != null) {
                rootController = rootController.parentController
            }
            val finalController = rootController ?: controller

            (finalController.activity as? HudProviderActivity)?.hideHUD()

            // ACTION_SEND with EXTRA_TEXT lets any app that accepts plain text receive the link.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, theLink)
            controller.startActivity(intent)
        }

        // This is logged as soon as shareStory returns, not when the link arrives in the callback.
        controller.logAnalyticsInformation("Shared Story")

    }

}
