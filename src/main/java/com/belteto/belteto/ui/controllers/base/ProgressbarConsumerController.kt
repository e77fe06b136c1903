/*
 * Contract for a controller that may reach a progress bar provider.
 */
package com.belteto.belteto.ui.controllers.base

interface ProgressbarConsumerController {
    val progressbarProvider: ProgressbarProviderController?
}
