/*
 * Describes a vote on one item; only parentItemType is optional, defaulting to null.
 */
package com.belteto.belteto.remote.models

data class ElementVoteRequestApiModel(
    val username: String,
    val itemKey: String,
    val itemPath: String,
    val itemType : String,
    val voteCount : Int,
    val itemCreators : ArrayList<String>,
    val parentItemType : String? = null
)
