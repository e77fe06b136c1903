/*
 * Describes one discovered user; every field is required and non-null.
 */
package com.belteto.belteto.remote.models

data class DiscoverResponseUserModel(
    val fbId: String,
    val key: String,
    val username: String,
    val verified: Boolean,
    val userimage: String
)
