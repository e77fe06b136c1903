/*
 * Hides the knockout menu button with GONE, so it no longer takes layout space.
 */
package com.belteto.belteto.ui.controllers

import android.view.View

class HideKnockoutButtonRunnable(private val binder: HomeController.HomeControllerBinder) : Runnable {
    override fun run() {
        binder.writeStoryMenuKnockoutButton.visibility = View.GONE
    }
}
