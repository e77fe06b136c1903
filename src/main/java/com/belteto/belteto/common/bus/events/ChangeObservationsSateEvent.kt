/*
 * Value object holding one Boolean status; instances with equal status compare equal.
 */
package com.belteto.belteto.common.bus.events

data class ChangeObservationsSateEvent(val status: Boolean)
