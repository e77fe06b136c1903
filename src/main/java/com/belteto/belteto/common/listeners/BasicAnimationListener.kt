package com.belteto.belteto.common.listeners

import android.animation.Animator

/**
 * Animator listener whose callbacks all do nothing, so a subclass overrides only the one it needs
 * (usually onAnimationEnd).
 */
open class BasicAnimationListener : Animator.AnimatorListener {

    /**
     * All four callbacks are empty, so an override need not call super.
     */
    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
