/*
 * Slides the home screen's bottom navigation bar off the bottom edge of the screen when PleaseAnim
 * runs this block.
 */
package com.belteto.belteto.ui.controllers

import android.view.Gravity
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim

internal class BottomNavAnimation(val binder: HomeController.HomeControllerBinder) : (PleaseAnim) -> Unit {
    override fun invoke(anim: PleaseAnim) {
        anim.animate(
            binder.bottomNavBar
        ).toBe { outOfScreen(Gravity.BOTTOM) }
    }
}
