/*
 * Holds one series record that Firebase Realtime Database, Gson and Android parcels can all read
 * and write, with extensions that classify it. The classifying checks read two separate fields,
 * the videoOnly flag and the seriesType string.
 */
package com.belteto.belteto.domain.models.series

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName

import com.belteto.belteto.common.enums.SeriesReadingType

import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so the class gets the no-argument constructor Firebase needs. The
 * paired PropertyName and SerializedName annotations map stored keys such as "hostID" onto these
 * names.
 */
@SuppressLint("ParcelCreator")
@Parcelize
@IgnoreExtraProperties
data class SeriesModel(
    var id: String = "",
    var username: String = "",
    var title: String = "",
    var description: String = "",
    var shareLink: String = "",
    var stories: HashMap<String, Int> = HashMap(),
    var order: ArrayList<String> = ArrayList(),
    var public: Boolean = false,
    var videoOnly: Boolean = false,
    @get:PropertyName("hostID") @set:PropertyName("hostID") @SerializedName("hostID") var hostId: String = "",
    @get:PropertyName("image") @set:PropertyName("image") @SerializedName("image") var thumbnail: String = "",
    @get:PropertyName("userimage") @set:PropertyName("userimage") @SerializedName("userimage") var userImage: String = "",
    @get:PropertyName("statusweb") @set:PropertyName("statusweb") @SerializedName("statusweb") var statusWeb: String = "",
    @get:PropertyName("serieType") @set:PropertyName("serieType") @SerializedName("serieType") var seriesType: String = "",
    var latestReadStoryId: String = "",
    var hasReadAnEpisode: Boolean = false,
    var strikesCount: Long = -1L,
    var viewsCount: Long = -1L
) : Parcelable

/**
 * This is always the opposite of isVideoSeries, so each instance is exactly one of the two.
 */
fun SeriesModel.isLinesSeries(): Boolean {
    return !videoOnly
}

fun SeriesModel.isVideoSeries(): Boolean {
    return videoOnly
}

/**
 * This reads only seriesType and ignores videoOnly, so its answer can differ from isVideoSeries.
 */
fun SeriesModel.hasVideo(): Boolean {
    return SeriesReadingType.parseByFirebaseType(seriesType) == SeriesReadingType.VIDEO_ONLY
}
