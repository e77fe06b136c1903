/*
 * Opens the next episode when its button is clicked, choosing the destination controller from the
 * episode's flags and replacing the current screen with it.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.common.extensions.removePreviousControllerWhen
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.navigation.TransactionHelper

class NextEpisodeClickListener(private val action: DisplayNextEpisodeButtonAction): View.OnClickListener {
    override fun onClick(view: View?) {
        // Clicks are ignored while the global network status is false.
        if (!globalNetworkStatus) return

        val bundle = Bundlify().apply { put("story.object", action.episode.episode) }.bundle

        // showVideoFirst is checked before videoOnly, so an episode with both flags opens
        // UnlockedVideoController, and one with neither flag opens StoriesReaderController.
        val transaction = when {
            action.episode.episode.showVideoFirst -> TransactionHelper.generateTransaction(UnlockedVideoController(bundle))
            action.episode.episode.videoOnly -> TransactionHelper.generateTransaction(StoriesWatcherController(bundle))
            else -> TransactionHelper.generateTransaction(StoriesReaderController(bundle))
        }

        // The media router button is detached and any earlier StoriesReaderController is removed
        // before the top controller is replaced with the new transaction.
        action.controller.detachMediaRouterButtonIfNeeded()
        action.controller.router.removePreviousControllerWhen(StoriesReaderController::class.java)
        action.controller.router.replaceTopController(transaction)
    }
}
