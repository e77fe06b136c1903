package com.belteto.belteto.domain.models.user

import com.google.gson.Gson
import com.belteto.belteto.common.enums.LastWonBadgeType
import com.belteto.belteto.common.enums.UserRole
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalVerifiedUsers

inline fun UserModel.isHost() =
    UserRole.parseByFirebaseValue(role) == UserRole.HOST

/**
 * A user in both global sets counts as a moderator, not verified. If the moderator set is null,
 * the comparison with false fails, so no one is verified until it loads.
 */
inline fun UserModel.isVerified() =
    globalVerifiedUsers?.contains(uid) == true && globalModeratorUsers?.contains(uid) == false

/**
 * False while the global set is null.
 */
inline fun UserModel.isModerator() =
    globalModeratorUsers?.contains(uid) == true

inline fun InAppMessageModel.getBadgeType(): LastWonBadgeType? =
    LastWonBadgeType.parseByFirebaseType(type)

/**
 * Only the three series badge types match; a null or unparsed type gives false.
 */
inline fun InAppMessageModel.isSeriesBadge() = when (getBadgeType()) {
    LastWonBadgeType.CONTEST_SERIES_WINNER,
    LastWonBadgeType.TOP_SERIES_WINNER,
    LastWonBadgeType.RECENT_SERIES_WINNER -> true
    else -> false
}

fun UserModel.toJsonString(): String = Gson().toJson(this, UserModel::class.java)
