/*
 * Carries one time value for usage tracking, zero unless set.
 */
package com.belteto.belteto.remote.models

data class TrackUsageApiModel(
    val time: Number = 0
)
