/*
 * Groups a list of FollowRequestApiModel entries into one request object.
 */
package com.belteto.belteto.remote.models

data class MultipleFollowRequestApiModel(
    val followsInfo:List<FollowRequestApiModel>
)
