/*
 * Enters auto-strike mode: the hint hides at once, then over 150 ms the strike surface fades out
 * and the pause button fades in.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.gone

internal object StoriesReaderControllerSetUIonAutoStrikeMode : (StoriesReaderController.StoryReaderControllerBinder) -> Unit {
    override fun invoke(binder: StoriesReaderController.StoryReaderControllerBinder) {
        binder.strikeHint.gone()
        binder.strikeSurface.fadeOut(150)
        binder.pauseAutoStrike.fadeIn(150, listener = StoriesReaderControllerSetUIAnimationListener(binder))
        // The restore step clears this flag again.
        binder.recyclerView.keepScreenOn = true
    }
}
