/*
 * Pushes a SongsListController with the songs of the story NextEpisodeBinding was built for, using
 * a vertical transition.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.navigation.TransactionHelper

class TrackListClickListener(val binding: NextEpisodeBinding): View.OnClickListener {

    override fun onClick(view: View?) {

        // Taps are ignored while globalNetworkStatus is false.
        if (!globalNetworkStatus) {
            return
        }
        var transaction = Bundlify()
        transaction.put("songs.list.object", binding.controller.story.songs)

        var controller = TransactionHelper.generateVerticalTransaction(SongsListController(transaction.bundle))
        binding.controller.router.pushController(controller)
    }

}
