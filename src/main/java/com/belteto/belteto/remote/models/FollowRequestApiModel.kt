/*
 * Pairs a followingId with follower and following usernames; all are required.
 */
package com.belteto.belteto.remote.models

data class FollowRequestApiModel(
    val followingId: String,
    val usernameFollowing: String,
    val usernameFollower: String
)
