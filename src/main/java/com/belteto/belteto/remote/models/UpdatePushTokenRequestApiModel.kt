/*
 * Wraps a single push token string in an immutable request object.
 */
package com.belteto.belteto.remote.models

data class UpdatePushTokenRequestApiModel(
    val token: String
)
