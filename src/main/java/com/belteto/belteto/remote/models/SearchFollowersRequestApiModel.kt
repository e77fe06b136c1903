/*
 * Carries a query string and an Int limit, both required.
 */
package com.belteto.belteto.remote.models

data class SearchFollowersRequestApiModel(
    val query: String,
    val limit: Int
)
