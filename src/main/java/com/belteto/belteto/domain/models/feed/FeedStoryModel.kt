/*
 * Defines the feed story record that is mapped to and from Firebase Realtime Database, written to
 * JSON with Gson and passed between Android components as a Parcelable, plus extension helpers
 * that work out a story's kind, status, share path and timings from its raw fields. PropertyName
 * and SerializedName map Kotlin names onto stored keys such as storyImage and hostID. Archive
 * state lives in status, while draft and publish state live in statusWeb. Several fields default
 * to -1 as "not set", and the helpers below turn that into usable values.
 */
package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.POLL_VOTING_DURATION
import com.belteto.belteto.common.annotations.GsonExclude
import com.belteto.belteto.common.enums.SeriesType
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.global.globalCurrentUser
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.android.parcel.Parcelize

/**
 * Counters default to -1 and votesCount to -9999999L. The fields whose getters carry Exclude are
 * kept out of Firebase mapping. username is stored under the key no_used_prop.
 */
@IgnoreExtraProperties
@SuppressLint("ParcelCreator")
@Parcelize
data class FeedStoryModel (
        override var id: String = "",
        override var title: String = "",
        var description: String = "",
        var userImage: String = "",
        var category: String = "",
        override var order: String = "",
        var creationType: String = StoryType.SOLO.firebasePropertyName,
        var characters: ArrayList<String> = arrayListOf(),
        var createdAt: Long = 0,
        @GsonExclude var episodeNumber: String = "0",
        var `public`: Boolean = false,
        var orderByCategory: String = "",
        var prompt: String = "",
        var startsAt: Double = 0.0,
        var status: String = "",
        var archiveLinesRevealed: Long = 0,
        @GsonExclude var vimeoVideoURL: String = "",
        @GsonExclude var series: String ="",
        @GsonExclude var seriesInfo: SeriesModel? = null,
        var hasPoll: Boolean = false,
        var poll: StoryPoll = StoryPoll(),
        var pollResult: StoryPollResult = StoryPollResult(),
        var timer: GameTimer = GameTimer(),
        var songs: ArrayList<StorySongModel> = arrayListOf(),
        var writers: HashMap<String, Boolean> = hashMapOf(),
        var showVideoFirst: Boolean = false,
        var publishDate: Long = -1,
        var promoted: Boolean = false,
        override var specialEvent: Boolean = false,
        var specialEventId: String = "",
        var price: Long = -1,
        var videoOnly: Boolean = false,
        var adsTiming: Long = -1,
        var videoDuration: Long = 0L,
        var liked: Boolean = false,
        @GsonExclude override var likesCount: Long = -1,
        @GsonExclude override var strikesCount: Long = -1,
        @GsonExclude override var commentsCount: Long = -1,
        @GsonExclude override var readTime: Long = -1,
        @GsonExclude override var likedByUser: Boolean = false,
        @GsonExclude @get:Exclude var viewsCount: Long = -1,
        @GsonExclude @get:Exclude var userVote: Int = 0,
        @GsonExclude @get:Exclude var votesCount: Long = -9999999L,
        @GsonExclude @get:Exclude var linesCount: Long = 0,
        @get:PropertyName("no_used_prop") @set:PropertyName("no_used_prop") override var username: String = "",
        @SerializedName("storyImage") @get:PropertyName("storyImage") @set:PropertyName("storyImage") override var thumbnail: String = "",
        @SerializedName("statusweb") @get:PropertyName("statusweb") @set:PropertyName("statusweb") var statusWeb: String = "",
        @SerializedName("contest_winner") @get:PropertyName("contest_winner") @set:PropertyName("contest_winner") var contestWinner: Boolean = false,
        @SerializedName("hostID") @get:PropertyName("hostID") @set:PropertyName("hostID") override var hostId: String = "",
        @GsonExclude @SerializedName("_id") override var _id: String = "",
        @GsonExclude @SerializedName("fbId") override var fbId: String = "",
        @SerializedName("appodealPlacementId")@get:PropertyName("appodealPlacementId") @set:PropertyName("appodealPlacementId") var adPlacementId: String = "",
        @SerializedName("easter_winner") @get:PropertyName("easter_winner") @set:PropertyName("easter_winner") var easterWinner: Boolean = false,

                ) : Parcelable, BaseFeedElement {
}

/**
 * An unrecognised or empty creationType falls back to SOLO, so isSoloStory is also true for
 * unknown types.
 */
val FeedStoryModel.storyCreationType: StoryType
    get() = StoryType.parseByFirebaseName(creationType) ?: StoryType.SOLO

fun FeedStoryModel.isSeries(): Boolean = !series.isBlank()

val FeedStoryModel.seriesType: SeriesType?
    get() = SeriesType.parseByFirebaseType(series)

fun FeedStoryModel.hasVideo(): Boolean = !vimeoVideoURL.isBlank()


/**
 * Checks the raw string instead of going through StoryType, so only the exact value "knockout"
 * counts.
 */
fun FeedStoryModel.isGameStory(): Boolean = creationType == "knockout"


val FeedStoryModel.isWebStory: Boolean
    get() = !statusWeb.isBlank()

fun FeedStoryModel.isSoloStory(): Boolean = storyCreationType == StoryType.SOLO

fun FeedStoryModel.isGroupStory(): Boolean = storyCreationType == StoryType.GROUP

/**
 * Draft means statusWeb is exactly "draft". Any other non-blank value counts as published, which
 * the next helper checks.
 */
fun FeedStoryModel.isDraft(): Boolean = !statusWeb.isBlank() && statusWeb == "draft"

fun FeedStoryModel.isPublished(): Boolean = !statusWeb.isBlank() && statusWeb != "draft"

val FeedStoryModel.isArchived: Boolean
    get() = !status.isBlank() && status == "archived"

// Distance in ms between now (UTC) and 24 hours after the story was created
fun FeedStoryModel.timeLeftForVoting(): Long {
    // timeInMillis is epoch milliseconds whatever the zone, so the UTC calendar gives the same
    // instant as the system clock.
    val timeNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    val utcTimestampToday = timeNow.timeInMillis
    val timeCreated = createdAt + POLL_VOTING_DURATION
    // abs hides which side of the deadline we are on. Being 5000 ms before or 5000 ms after
    // createdAt + POLL_VOTING_DURATION both return 5000.
    return abs(timeCreated - utcTimestampToday)
}

fun FeedStoryModel.setAsArchived() {
    status = "archived"
}

fun FeedStoryModel.setAsDraft() {
    statusWeb = "draft"
}

fun FeedStoryModel.setAsPublished() {
    // Publishing writes "pending", which isPublished counts as published because it is non-blank
    // and not "draft".
    statusWeb = "pending"
}

val FeedStoryModel.canonicalSharePath: String
    get() {
        // Web stories are checked first. Game stories go to stories/ once publishDate is set (0 or
        // more) and to knockoutStories/ while it is still -1. Every other story gets an empty
        // path.
        return when {
            isWebStory -> "web_stories/$id"
            isGameStory() -> when (publishDate > -1) {
                true -> "stories/$id"
                false -> "knockoutStories/$id"
            }
            else -> ""
        }
    }

fun FeedStoryModel.remainingTime(): Long {
    // timer.start is in ms and duration in seconds. For example, start 1000000 with duration 60
    // gives a deadline of 1060000, and the result turns negative once that passes.
    return (timer.start + (timer.duration.times(1000))) - Date().time
}

/**
 * A duration of 0 marks an unlimited timer, so remainingTime then only measures from timer.start.
 */
fun FeedStoryModel.isUnlimited(): Boolean = timer.duration == 0L

fun FeedStoryModel.isCurrentUserHost(): Boolean = globalCurrentUser != null && globalCurrentUser!!.uid == hostId

fun FeedStoryModel.toJsonString(): String = Gson().toJson(this, FeedStoryModel::class.java)

val FeedStoryModel.storyBuyPrice: Long
    get(){
        // The -1 default means no price was set, so the story costs 0. Other values are returned
        // unchanged.
        return if (price == -1L) 0L else price
    }

val FeedStoryModel.storyAdsIntervalInMs: Long
    get(){
        // adsTiming is in minutes, so 5 gives 300000 ms. Any negative value collapses to -1.
        return if(adsTiming < 0L)  -1L else  adsTiming * 60 * 1000
    }

val FeedStoryModel.videoDurationInMs: Long
    get() {
        // videoDuration is in seconds, so 90 gives 90000 ms.
        return videoDuration*1000
    }

fun FeedStoryModel.getLikesCount(): Long {
    // Clamps the -1 "not loaded" default, and any other non-positive value, to 0 for display.
    return if(likesCount > 0L) likesCount else 0L
}
