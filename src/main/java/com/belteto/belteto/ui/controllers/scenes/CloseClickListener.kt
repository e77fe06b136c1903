/*
 * Pops the configurer's controller from its own router on click, closing that screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View

/**
 * Closes the badge screen.
 */
internal class CloseClickListener(private val configurer: ShareBadgeBinderConfigurer) : View.OnClickListener {
    override fun onClick(v: View?) {
        configurer.controller.router.popController(configurer.controller)
    }
}
