/*
 * Hides the pause button once the fade-out that restores normal reading mode ends.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.animation.Animator

import com.bixlabs.bkotlin.gone
import com.belteto.belteto.common.listeners.BasicAnimationListener

internal class StoriesReaderControllerRestoreUIAnimationListener(private val binder: StoriesReaderController.StoryReaderControllerBinder) : BasicAnimationListener() {
    override fun onAnimationEnd(animation: Animator?) {
        // Any exception from hiding the view is discarded, so this end callback never throws.
        runCatching {
            binder.pauseAutoStrike.gone()
        }
    }
}
