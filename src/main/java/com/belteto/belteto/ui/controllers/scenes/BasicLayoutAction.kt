/*
 * Given the binder, loads the story thumbnail into its thumbnail view, shows it, and gives the
 * play button a click listener that reaches the controller through this action.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.show
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController.UnlockedVideoControllerBinder

internal class BasicLayoutAction (
    val controller: UnlockedVideoController
) : Function1<UnlockedVideoControllerBinder, Unit> {
    override fun invoke(binder: UnlockedVideoControllerBinder) {
        with(binder) {
            videoThumbnail.setImageURI(controller.story.thumbnail)
            videoThumbnail.show()

            playButton.setOnClickListener(BasicLayoutPlayClickListener(this@BasicLayoutAction))
        }
    }
}
