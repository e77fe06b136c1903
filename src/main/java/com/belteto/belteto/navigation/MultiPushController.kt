/*
 * Holds one controller and its push options; pushMultipleControllers posts a delayed
 * pushController call for each entry.
 */
package com.belteto.belteto.navigation

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler

/**
 * A null popHandler makes generateTransaction reuse pushHandler when popping, and forcePush skips
 * the same-controller check.
 */
data class MultiPushController(
    val controller: Controller,
    val forcePush: Boolean = false,
    val tag: String? = null,
    val pushHandler: ControllerChangeHandler = HorizontalChangeHandler(150),
    val popHandler: ControllerChangeHandler? = null)
