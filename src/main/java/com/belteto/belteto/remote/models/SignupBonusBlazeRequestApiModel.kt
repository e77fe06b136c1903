/*
 * Wraps one nullable anonymousUserId, so the request can carry no id.
 */
package com.belteto.belteto.remote.models

data class SignupBonusBlazeRequestApiModel(
    val anonymousUserId: String?
)
