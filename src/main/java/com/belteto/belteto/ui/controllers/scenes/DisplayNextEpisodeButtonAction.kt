/*
 * Labels and shows the next episode button for a given NextEpisodeModel, and wires its click to a
 * NextEpisodeClickListener that reads this action's controller and episode.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.R
import com.bixlabs.bkotlin.show
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel

class DisplayNextEpisodeButtonAction(val controller: StoriesWatcherController, val episode: NextEpisodeModel): (StoriesWatcherController.StoriesWatcherControllerBinder) -> Unit {
    override fun invoke(binder: StoriesWatcherController.StoriesWatcherControllerBinder) {
        // The next_episode string is a format pattern filled with the episode number.
        binder.nextEpisodeButton.text = controller.getString(R.string.next_episode).format(episode.episodeNumer)

        binder.nextEpisodeButton.show()
        binder.nextEpisodeButton.setOnClickListener(NextEpisodeClickListener(this))
    }
}
