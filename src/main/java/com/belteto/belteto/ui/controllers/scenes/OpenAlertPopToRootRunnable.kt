/*
 * Pops the given router back to its root controller; a null router makes it do nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bluelinelabs.conductor.Router

internal class OpenAlertPopToRootRunnable(private val parentRouter: Router?) : Runnable {
    override fun run() {
        parentRouter?.popToRoot()
    }
}
