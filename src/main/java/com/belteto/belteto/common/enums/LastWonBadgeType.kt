/*
 * Names the badge kinds, each tied to a firebaseName string that parseByFirebaseType turns back
 * into an enum value.
 */
package com.belteto.belteto.common.enums

enum class LastWonBadgeType(val firebaseName: String) {
    CONTEST_STORY_WINNER("contest"),
    CONTEST_SERIES_WINNER("contest_series"),
    TOP_STORY_WINNER("top"),
    TOP_SERIES_WINNER("top_series"),
    RECENT_STORY_WINNER("recent"),
    RECENT_SERIES_WINNER("recent_series"),
    HALLOWEEN("halloween");

    companion object {
        /**
         * The match is exact and case-sensitive: "contest" gives CONTEST_STORY_WINNER, while
         * "Contest" or an unknown name returns null.
         */
        fun parseByFirebaseType(name: String): LastWonBadgeType? {
            for(type in values()) {
                if (type.firebaseName == name) {
                    return type
                }
            }

            return null
        }
    }
}
