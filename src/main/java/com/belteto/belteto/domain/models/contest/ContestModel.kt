/*
 * Holds one contest's display text, timing, rules and stories as a parcelable value, and builds it
 * from a React Native map by turning that map into JSON text for Gson to parse.
 */
package com.belteto.belteto.domain.models.contest

import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.belteto.belteto.common.extensions.toJSONObject
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class ContestModel(
    val id: String = "",
    val title: String = "",
    val contestSubtitle: String = "",
    val image: String = "",
    val buttonSolo: String = "",
    val buttonGroup: String = "",
    val rulesItems: ArrayList<ContestRulesModel> = arrayListOf(),
    val inProgress: Boolean = false,
    val status: String = "",
    val startDate: Long = 0,
    val endDate: Long = 0,
    val stories: ArrayList<ContestStoryModel> = arrayListOf(),
    val category: String = "",
)  : Parcelable{
    companion object {

        /**
         * Gson matches JSON keys to property names, and because every property has a default,
         * Kotlin supplies a no-argument constructor, so keys absent from the map keep their
         * defaults.
         */
        fun fromReadableMap(map: ReadableMap): ContestModel {
            val jsonObject = map.toJSONObject()
            return Gson().fromJson(jsonObject.toString(), ContestModel::class.java)
        }
    }


}
