/*
 * Contract for showing a HUD, with or without a label, and hiding it.
 */
package com.belteto.belteto.ui.activities.base

interface HudProviderActivity {
    fun showHUD(label: String): Any?
    fun showHUD(): Any?
    fun hideHUD(): Any?
}
