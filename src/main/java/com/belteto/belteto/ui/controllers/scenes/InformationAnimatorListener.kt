/*
 * Hides the given binder's loader when an animation ends; the other callbacks do nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.animation.Animator
import com.bixlabs.bkotlin.gone
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController.UnlockedVideoControllerBinder

class InformationAnimatorListener (
        private val binder: UnlockedVideoControllerBinder
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        binder.loader.gone()
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so a cancelled animation still hides
     * the loader.
     */
    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
