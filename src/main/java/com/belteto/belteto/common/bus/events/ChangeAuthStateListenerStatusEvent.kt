/*
 * Value object holding one Boolean status; data class equality compares that flag.
 */
package com.belteto.belteto.common.bus.events

data class ChangeAuthStateListenerStatusEvent(val status: Boolean)
