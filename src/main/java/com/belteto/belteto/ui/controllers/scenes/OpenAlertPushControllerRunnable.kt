/*
 * Pushes the pair's transaction onto the pair's router through the project's pushController
 * extension, passing true; a null router skips it.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.common.extensions.pushController

internal class OpenAlertPushControllerRunnable(private val routerAndTransaction: Pair<Router?, RouterTransaction>) : Runnable {
    override fun run() {
        routerAndTransaction.first?.pushController(routerAndTransaction.second, true)
    }
}
