/*
 * Contract to switch a connectivity message on or off and query its state.
 */
package com.belteto.belteto.ui.controllers.base

interface ConnectivityCheckProviderController {
    fun enableConnectivityMessage()
    fun disableConnectivityMessage()
    val isConnectivityMessageEnabled: Boolean
}
