/*
 * Names the user to unfollow, and userId has no default.
 */
package com.belteto.belteto.remote.models

data class UnfollowRequestApiModel (
    val userId: String
)
