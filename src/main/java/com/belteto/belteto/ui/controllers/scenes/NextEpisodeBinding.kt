/*
 * Sets up the next-episode and track-list buttons for an unlocked video. Their click listeners are
 * always attached, but the buttons are only shown when displayPollFirst is false.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.show
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString

class NextEpisodeBinding(val controller: UnlockedVideoController, val displayPollFirst: Boolean, val displaySuggestionsIfNeeded: Boolean): (UnlockedVideoController.UnlockedVideoControllerBinder) -> Unit {

    override operator fun invoke(binder: UnlockedVideoController.UnlockedVideoControllerBinder) {
        // A null result means no next episode. Story suggestions are then shown only if
        // displaySuggestionsIfNeeded was set.
        var nextEpisode = controller.presenter.getNextEpisodeInformation()

        if (nextEpisode != null) {
            binder.nextEpisodeButton.text = String.format(controller.getString(R.string.next_episode),nextEpisode.episodeNumer)
            binder.nextEpisodeButton.setOnClickListener(UnlockedVideoNextEpisodeClickListener(this,nextEpisode))
            if(!displayPollFirst){
                binder.nextEpisodeButton.show()
            }
        }else{
            if (displaySuggestionsIfNeeded) {
                controller.displayStoriesSuggestions()
            }
        }

        // The track list is wired only when the story has at least one song. Its listener reads
        // those songs later through this binding.
        if (controller.story.songs.size > 0) {
            binder.trackListButton.setOnClickListener(TrackListClickListener(this))

            if(!displayPollFirst){
                binder.trackListButton.show()
                // hasNextEpisode is checked separately from the null test above, so a button shown
                // there can be hidden again here.
                if (!controller.hasNextEpisode) {
                    binder.nextEpisodeButton.hide()
                }
            }
        }

        if(!displayPollFirst && controller.story.showVideoFirst){
            controller.displayUnlockReadEpisodeButton()
        }
    }
}
