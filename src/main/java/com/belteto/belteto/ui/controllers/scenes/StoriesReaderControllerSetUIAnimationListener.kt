/*
 * Shows the pause button once the fade-in that starts when entering auto-strike mode finishes, so
 * it ends fully visible.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.animation.Animator

import com.bixlabs.bkotlin.show
import com.belteto.belteto.common.listeners.BasicAnimationListener

internal class StoriesReaderControllerSetUIAnimationListener(private val binder: StoriesReaderController.StoryReaderControllerBinder) : BasicAnimationListener() {
    override fun onAnimationEnd(animation: Animator?) {
        binder.pauseAutoStrike.show()
    }
}
