package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.annotations.GsonExclude
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.series.SeriesModel
import kotlinx.android.parcel.Parcelize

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
