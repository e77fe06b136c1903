/*
 * Holds one user's record in a form that Firebase Realtime Database can map field by field, that
 * Android can parcel between components, and that Gson can turn into JSON, together with extension
 * helpers that read it. Every constructor parameter has a default, so Kotlin generates the
 * no-argument constructor that the database mapper needs. Snake_case keys are bound with
 * PropertyName on both getter and setter, so reads and writes use the same database key. Host,
 * verified and moderator status are worked out from the role string and from global uid
 * collections, not from stored flags.
 */
package com.belteto.belteto.domain.models.user

import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.enums.LastWonBadgeType
import com.belteto.belteto.common.enums.UserRole
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalVerifiedUsers
import kotlinx.android.parcel.Parcelize

/**
 * Database keys with no matching property here are skipped instead of failing the mapping, so the
 * stored record may carry more fields than this class.
 */
@IgnoreExtraProperties
@Parcelize
data class UserModel(
        var uid: String = "",
        var fbId: String = "",
        var username: String = "",
        var email: String = "",
        var isAnonymous: Boolean = false,
        val role: String = "",
        val providers: HashMap<String, Boolean> = hashMapOf(),
        val linesRevealed: HashMap<String, Int> = hashMapOf(),
        val storiesProgress: HashMap<String, Double> = hashMapOf(),
        var likedStories: ArrayList<String> = arrayListOf(),
        val followersCount: Int = 0,
        val followingCount: Int = 0,
        val feedInitialized: Boolean = false,
        var bio: String = "",
        val discoverScreenShown: Boolean = false,
        var specialEventPartner: String = "",
        val lastSerieStoryRead: HashMap<String, String> = hashMapOf(),
        var storiesPublished: Long = 0L,
        var showBlazeTutorial: Boolean = false,
        var phoneNumber: String = "",
        var enabled2FA: Boolean = false,
        val badges: ArrayList<UserBadges> = arrayListOf(),
        @get:PropertyName("easter_winner_notification_shown") @set:PropertyName("easter_winner_notification_shown") var easterWinnerNotificationShown: Boolean = false,
        @get:PropertyName("easter_winner") @set:PropertyName("easter_winner") var easterWinner: String = "",
        @get:PropertyName("currentSessionProvider") @set:PropertyName("currentSessionProvider") var currentSessionProvider: String = "",

        @get:PropertyName("contest_winner") @set:PropertyName("contest_winner")
        var storyContestWinner: Boolean = false,
        @get:PropertyName("contest_winner_counter") @set:PropertyName("contest_winner_counter")
        var storyContestWinnerCounter: Long = 0L,

        @get:PropertyName("recent_winner") @set:PropertyName("recent_winner")
        var recentStoryWinner: Boolean = false,
        @get:PropertyName("recent_winner_counter") @set:PropertyName("recent_winner_counter")
        var recentStoryWinnerCounter: Long = 0L,

        @get:PropertyName("top_winner") @set:PropertyName("top_winner")
        var topStoryWinner: Boolean = false,
        @get:PropertyName("top_winner_counter") @set:PropertyName("top_winner_counter")
        var topStoryWinnerCounter: Long = 0L,

        @get:PropertyName("contest_series_winner") @set:PropertyName("contest_series_winner")
        var seriesContestWinner: Boolean = false,
        @get:PropertyName("contest_series_winner_counter") @set:PropertyName("contest_series_winner_counter")
        var seriesContestWinnerCounter: Long = 0L,

        @get:PropertyName("recent_series_winner") @set:PropertyName("recent_series_winner")
        var recentSeriesWinner: Boolean = false,
        @get:PropertyName("recent_series_winner_counter") @set:PropertyName("recent_series_winner_counter")
        var recentSeriesWinnerCounter: Long = 0L,

        @get:PropertyName("top_series_winner") @set:PropertyName("top_series_winner")
        var topSeriesWinner: Boolean = false,
        @get:PropertyName("top_series_winner_counter") @set:PropertyName("top_series_winner_counter")
        var topSeriesWinnerCounter: Long = 0L,

        @get:PropertyName("bug_finder_winner_counter") @set:PropertyName("bug_finder_winner_counter")
        var bugFinderWinnerCounter: Long = 0L,

        @get:PropertyName("halloween_winner_counter") @set:PropertyName("halloween_winner_counter")
        var halloweenWinnerCounter: Long = 0L,

        @get:PropertyName("inAppMessage") @set:PropertyName("inAppMessage")
        var inAppMessage: InAppMessageModel? = null,

        @get:PropertyName("userimage") @set:PropertyName("userimage")
        @SerializedName("userimage")
        var userImage: String = "",

        @get:PropertyName("points") @set:PropertyName("points")
        @SerializedName("points")
        var blazePoints: Long = 0L

) : Parcelable

/**
 * Status comes only from the stored role string, parsed into UserRole, so changing how roles are
 * written in the database changes this result.
 */
inline fun UserModel.isHost() =
    UserRole.parseByFirebaseValue(role) == UserRole.HOST

/**
 * Both checks must be true. If the moderator collection is null, then null == false is false, so
 * the user is not verified. A verified uid that also appears among moderators is not verified
 * either, which keeps the two statuses apart.
 */
internal inline fun UserModel.isVerified() =
    globalVerifiedUsers?.contains(uid) == true && globalModeratorUsers?.contains(uid) == false

/**
 * A null moderator collection counts as not a moderator, the same as a uid that is absent from it.
 */
internal inline fun UserModel.isModerator() =
    globalModeratorUsers?.contains(uid) == true

/**
 * The result is nullable because a message type string may match no badge type. Callers such as
 * isSeriesBadge must handle that case.
 */
inline fun InAppMessageModel.getBadgeType(): LastWonBadgeType? =
    LastWonBadgeType.parseByFirebaseType(type)

/**
 * Only the three series badge types give true. Story badge types and an unmatched type, null, fall
 * to the else branch.
 */
inline fun InAppMessageModel.isSeriesBadge() = when (getBadgeType()) {
    LastWonBadgeType.CONTEST_SERIES_WINNER,
    LastWonBadgeType.TOP_SERIES_WINNER,
    LastWonBadgeType.RECENT_SERIES_WINNER -> true
    else -> false
}

/**
 * Gson takes keys from field names and SerializedName, not from the Firebase PropertyName. So
 * userImage and blazePoints come out as userimage and points, while easterWinner stays
 * easterWinner rather than easter_winner. A new Gson instance is built on every call.
 */
fun UserModel.toJsonString(): String = Gson().toJson(this, UserModel::class.java)
