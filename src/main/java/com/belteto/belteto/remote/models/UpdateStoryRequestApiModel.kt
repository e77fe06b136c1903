/*
 * Pairs a story key with an UpdateStoryDataModel of field values.
 */
package com.belteto.belteto.remote.models

data class UpdateStoryRequestApiModel(
    val key: String,
    val story: UpdateStoryDataModel
)
