/*
 * Holds suggestion sections with a story title and username, made parcelable through @Parcelize,
 * and converts them into React Native bridge maps. toWritableMap walks each section and its items,
 * copying their string fields into nested WritableNativeMap and WritableNativeArray objects. It
 * then wraps the array of sections together with the username and story title.
 */
package com.belteto.belteto.remote.models

import android.os.Parcelable

import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to an empty value, not null, but callers may still pass null explicitly.
 */
@Parcelize
data class SuggestionsResponseApiModel(
    val sections: ArrayList<SuggestionsResponseApiModelSections>? = arrayListOf(),
    val storyTitle: String? = "",
    val username: String? = ""
) : Parcelable

fun SuggestionsResponseApiModel.toWritableMap(): WritableNativeMap {
    val exportedMapSections = WritableNativeArray()

    // A null sections list skips this loop, so "sections" is still written, as an empty array.
    this.sections?.forEach {
        val exportedMapItems = WritableNativeArray()
        val exportedMapSection = WritableNativeMap()

        exportedMapSection.putString("title", it.title)
        exportedMapSection.putString("type", it.type)
        exportedMapSection.putString("style", it.style)

        // Null items leave this section with an empty "items" array.
        it.items?.forEach { item ->
            val exportedMapItem = WritableNativeMap()
            exportedMapItem.putString("title", item.title)
            exportedMapItem.putString("image", item.image)
            exportedMapItem.putString("userImage", item.userImage)
            exportedMapItem.putString("timeToRead", item.timeToRead)
            exportedMapItem.putString("description", item.description)
            exportedMapItem.putString("strikes", item.strikes)
            exportedMapItem.putString("key", item.key)
            exportedMapItem.putString("hostID", item.hostID)
            exportedMapItem.putString("userName", item.userName)
            exportedMapItems.pushMap(exportedMapItem)
        }

        exportedMapSection.putArray("items", exportedMapItems)
        exportedMapSections.pushMap(exportedMapSection)
    }

    return WritableNativeMap().apply {
        putString("username",this@toWritableMap.username)
        putString("storyTitle",this@toWritableMap.storyTitle)
        putArray("sections",exportedMapSections)
    }
}
