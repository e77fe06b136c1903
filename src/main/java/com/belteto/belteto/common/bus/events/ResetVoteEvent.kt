/*
 * Nullable story id and target Boolean, with an unsubscribe flag defaulting false.
 */
package com.belteto.belteto.common.bus.events

data class ResetVoteEvent(
        val storyId: String?,
        val toValue: Boolean?,
        val isUnsubscribe: Boolean = false)
