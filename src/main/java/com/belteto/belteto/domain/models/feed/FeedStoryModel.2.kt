package com.belteto.belteto.domain.models.feed

import com.google.gson.Gson
import com.belteto.belteto.common.enums.SeriesType
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.global.globalCurrentUser
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

/**
 * Falls back to SOLO when creationType is blank or unrecognised, so solo and group checks never
 * see a null.
 */
val FeedStoryModel.storyCreationType: StoryType
    get() = StoryType.parseByFirebaseName(creationType) ?: StoryType.SOLO

val FeedStoryModel.isSeries: Boolean
    get() = !series.isBlank()

val FeedStoryModel.seriesType: SeriesType?
    get() = SeriesType.parseByFirebaseType(series)

fun FeedStoryModel.hasVideo(): Boolean = !vimeoVideoURL.isBlank()


val FeedStoryModel.isGameStory: Boolean
    get() = creationType == "knockout"


val FeedStoryModel.isWebStory: Boolean
    get() = !statusWeb.isBlank()

val FeedStoryModel.isSoloStory: Boolean
    get() = storyCreationType == StoryType.SOLO

val FeedStoryModel.isGroupStory: Boolean
    get() = storyCreationType == StoryType.GROUP

val FeedStoryModel.isDraft: Boolean
    get() = !statusWeb.isBlank() && statusWeb == "draft"

/**
 * Any non-blank status other than "draft" counts as published, including the "pending" value set
 * below.
 */
val FeedStoryModel.isPublished: Boolean
    get() = !statusWeb.isBlank() && statusWeb != "draft"

val FeedStoryModel.isArchived: Boolean
    get() = !status.isBlank() && status == "archived"

// Distance in ms between now (UTC) and 24 hours after the story was created
fun FeedStoryModel.timeLeftForVoting(): Long {
    val timeNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    val utcTimestampToday = timeNow.timeInMillis
    val timeCreated = createdAt + 24 * 60 * 60 * 1000
    // abs makes the result positive even after the 24-hour window has passed, so this alone cannot
    // tell before from after.
    return abs(timeCreated - utcTimestampToday)
}

fun FeedStoryModel.setAsArchived() {
    status = "archived"
}

fun FeedStoryModel.setAsDraft() {
    statusWeb = "draft"
}

fun FeedStoryModel.setAsPublished() {
    // Publishing writes "pending" rather than a final status; isPublished still reports true
    // because it only excludes "draft".
    statusWeb = "pending"
}

val FeedStoryModel.canonicalSharePath: String
    get() {
        return when {
            isWebStory -> "web_stories/$id"
            // Knockout stories with a publishDate share under "stories", and unpublished ones
            // under "knockoutStories". Any other story gets an empty path.
            isGameStory -> when (publishDate > -1) {
                true -> "stories/$id"
                false -> "knockoutStories/$id"
            }
            else -> ""
        }
    }

/**
 * start is in ms and duration in seconds. For example, start 10000 and duration 30 give 40000
 * minus now. The result goes negative once time is up.
 */
fun FeedStoryModel.remainingTime(): Long {
    return (timer.start + (timer.duration.times(1000))) - Date().time
}

/**
 * A zero duration means no time limit, so remainingTime is not meaningful then.
 */
val FeedStoryModel.isUnlimited: Boolean
    get() = timer.duration == 0L

val FeedStoryModel.isCurrentUserHost: Boolean
    get() = globalCurrentUser != null && globalCurrentUser!!.uid == hostId

fun FeedStoryModel.toJsonString(): String = Gson().toJson(this, FeedStoryModel::class.java)

val FeedStoryModel.storyBuyPrice: Long
    get(){
        // A price of -1 means no price and is shown as free.
        return if (price == -1L) 0L else price
    }

val FeedStoryModel.storyAdsIntervalInMs: Long
    get(){
        // Minutes to ms, so 5 becomes 300000. Any negative value collapses to -1.
        return if(adsTiming < 0L)  -1L else  adsTiming * 60 * 1000
    }

val FeedStoryModel.videoDurationInMs: Long
    get() {
        return videoDuration*1000
    }

val FeedStoryModel.likesCount: Long
    get() {
        return if(likesCount > 0L) likesCount else 0L
    }
