/*
 * Fades in the home screen's dim background over 150 ms when invoked; the PleaseAnim argument
 * itself is not used.
 */
package com.belteto.belteto.ui.controllers

import android.animation.Animator
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.show
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.belteto.belteto.common.listeners.BasicAnimationListener

internal class DimBackgroundFadeAnimation(val binder: HomeController.HomeControllerBinder) : (PleaseAnim) -> Unit {
    override fun invoke(anim: PleaseAnim) {
        binder.dimBackground.fadeIn(150, listener = object : BasicAnimationListener(){
            override fun onAnimationEnd(animation: Animator?) {
                // Once the fade finishes, the view is explicitly set to shown.
                binder.dimBackground.show()
            }
        })
    }
}
