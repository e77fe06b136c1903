/*
 * Contract for an activity that reacts when an effect is requested.
 */
package com.belteto.belteto.ui.controllers.base

interface EffectProviderActivity {
    fun onEffectRequired()
}
