/*
 * Pairs a non-null user id with a Boolean subscription state value.
 */
package com.belteto.belteto.common.bus.events

data class SubscriptionStateChangedEvent(
        val userId:String,
        val state: Boolean)
