/*
 * Shows the read-episode banner and wires its button to an UnlockReadEpisodeClickListener, which
 * reaches the controller through this action to open the reader.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.show
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController.UnlockedVideoControllerBinder

internal class UnlockReadEpisodeAction (
    val controller: UnlockedVideoController
) : Function1<UnlockedVideoControllerBinder, Unit> {
    override fun invoke(binder: UnlockedVideoControllerBinder) {
        binder
            .unlockedReadEpisodeButton
            .setOnClickListener(UnlockReadEpisodeClickListener(this))

        binder
            .unlockedReadEpisodeButtonContainer
            .show()
    }
}
