/*
 * Wraps one storyId string with no default, so callers must supply it.
 */
package com.belteto.belteto.remote.models

data class LikeUnlikeStoryRequestApiModel(
    val storyId:String
)
