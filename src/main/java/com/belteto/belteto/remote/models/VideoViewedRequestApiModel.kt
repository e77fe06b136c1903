/*
 * Holds two required strings, key and seriesKey, in one immutable object.
 */
package com.belteto.belteto.remote.models

data class VideoViewedRequestApiModel(
    val key: String,
    val seriesKey: String
)
