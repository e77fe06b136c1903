/*
 * Wraps one serieId string with no default, so callers must supply it.
 */
package com.belteto.belteto.remote.models

data class LikeUnlikeSerieRequestApiModel(
    val serieId:String
)
