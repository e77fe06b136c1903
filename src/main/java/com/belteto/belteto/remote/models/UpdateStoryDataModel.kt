/*
 * Holds optional story fields, all null by default and reassignable after construction.
 */
package com.belteto.belteto.remote.models

data class UpdateStoryDataModel(
    var title: String? = null,
    var price: Long? = null,
    var storyImage: String? = null,
    var description: String? = null,
    var characters: Array<String>? = null
)
