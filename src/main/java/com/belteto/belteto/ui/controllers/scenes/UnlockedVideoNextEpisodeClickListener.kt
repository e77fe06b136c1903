/*
 * Opens the next episode in place of the current screen. It picks the screen from that episode's
 * showVideoFirst flag, then replaces the top controller instead of pushing one.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.common.extensions.removePreviousControllerWhen
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.navigation.TransactionHelper

class UnlockedVideoNextEpisodeClickListener(val binding: NextEpisodeBinding, val nextEpisode: NextEpisodeModel): View.OnClickListener {
    override fun onClick(view: View?) {
        if (!globalNetworkStatus) {
            return
        }

        var transaction = Bundlify()
        transaction.put("story.object", nextEpisode.episode)
        var controller : RouterTransaction

        // Video-first episodes open another UnlockedVideoController. All others open
        // StoriesReaderController with the same bundle.
        if (nextEpisode.episode.showVideoFirst) {
            controller = TransactionHelper.generateTransaction(UnlockedVideoController(transaction.bundle))
        }else{
            controller = TransactionHelper.generateTransaction(StoriesReaderController(transaction.bundle))
        }
        binding.controller.detachMediaRouterButtonIfNeeded()

        // Runs before replaceTopController, while the current controller is still on top.
        binding.controller.router.removePreviousControllerWhen(StoriesReaderController::class.java)
        binding.controller.router.replaceTopController(controller)
    }
}
