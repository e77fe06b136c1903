/*
 * Leaves auto-strike mode: the strike surface fades in, and the pause button fades out over 150 ms
 * and is then hidden by its listener.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut

internal object StoriesReaderControllerRestoreUIFromAutoStrikeMode : (StoriesReaderController.StoryReaderControllerBinder) -> Unit {
    override fun invoke(binder: StoriesReaderController.StoryReaderControllerBinder) {
        binder.strikeSurface.fadeIn(150)
        binder.pauseAutoStrike.fadeOut(150, listener = StoriesReaderControllerRestoreUIAnimationListener(binder))
        binder.strikeSurface.isEnabled = true
        // Lets the screen sleep again.
        binder.recyclerView.keepScreenOn = false
    }
}
