/*
 * Holds one story record for the Firebase database and for passing between Android components as a
 * Parcelable. Every property has a default, so Kotlin also generates a no-argument constructor for
 * the Firebase mapper, and unknown database keys are ignored. Four properties map to differently
 * spelled keys (episode_number, statusweb, contest_winner, hostID) for both Firebase and Gson. Two
 * extension functions change the status fields in place; the caller has to persist the object
 * afterwards.
 */
package com.belteto.belteto.domain.models.story

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.GameTimer
import kotlinx.android.parcel.Parcelize

@Parcelize
@IgnoreExtraProperties
@SuppressLint("ParcelCreator")
data class StoryWriteModel(

    var id: String = "",
    var title: String = "",
    var description: String = "",
    var storyImage: String = "",
    var username: String = "",
    var userImage: String = "",
    var category: String = "",
    var order: String = "",
    var creationType: String = StoryType.SOLO.firebasePropertyName,
    var characters: ArrayList<String> = ArrayList(),
    var createdAt: Long = 0,
    var orderByCategory: String = "",
    var prompt: String = "",
    var startsAt: Double = 0.0,
    var status: String = "",
    var archiveLinesRevealed: Long = 0,
    var writers: HashMap<String, Boolean>? = HashMap(),
    var publishDate: Long = -1,
    var specialEvent: Boolean? = false,
    var specialEventId: String? = null,
    var timer: GameTimer? = GameTimer(),
    var series: String? = null,
    var episodeNumber: String? = null,
    @SerializedName("episode_number")
    @get:PropertyName("episode_number")
    @set:PropertyName("episode_number")
    var numericEpisodeNumber: Long? = null,
    @get:PropertyName("statusweb")
    @set:PropertyName("statusweb")
    @SerializedName("statusweb")
    var statusWeb: String = "",
    @get:PropertyName("contest_winner")
    @set:PropertyName("contest_winner")
    @SerializedName("contest_winner")
    var contestWinner: Boolean = false,
    @get:PropertyName("hostID")
    @set:PropertyName("hostID")
    @SerializedName("hostID")
    var hostId: String = ""

) : Parcelable

/**
 * Sets statusWeb, stored under "statusweb", and leaves status unchanged.
 */
fun StoryWriteModel.setAsDraft() {
    this.statusWeb = "draft"
}

/**
 * Sets status, not statusWeb, so a draft flag set by setAsDraft stays as it is.
 */
fun StoryWriteModel.setAsArchived() {
    this.status = "archived"
}
