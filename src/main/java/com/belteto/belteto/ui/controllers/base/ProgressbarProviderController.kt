/*
 * Contract for a controller that can toggle, show or hide a progress bar.
 */
package com.belteto.belteto.ui.controllers.base

interface ProgressbarProviderController {
    fun toggleProgressBar()
    fun showProgressBar()
    fun hideProgressBar()
}
