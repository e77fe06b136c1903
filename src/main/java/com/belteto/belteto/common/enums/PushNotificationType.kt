/*
 * Maps push notification kinds to their type strings, and parses an incoming string back to a
 * kind.
 */
package com.belteto.belteto.common.enums

enum class PushNotificationType(val type: String) {
    UNKNOWN(""),

    NEW_FOLLOWER("new follower"),
    NEW_PUBLICATION("publish story"),
    NEW_UPVOTE("upvote"),
    NEW_KNOCKOUT_STORY("writers new knockout story"),

    NEW_COMMENT("new comment"),
    NEW_COMMENT_POST("new comment post"),
    NEW_REPLY("new reply"),
    NEW_REPLY_POST("new reply post"),

    ESCAPE_SERIES("escape_series"),
    GROUP_INVITATION("group invitation"),
    GROUP_HEATING_UP("group heating up"),
    GROUP_ABOUT_TO_END("group about to end"),
    NEW_SERIES("new series"),
    SPECIAL_EVENT_STARTS("special event starts"),
    SPECIAL_EVENT_INVITE("special event invite"),
    SPECIAL_EVENT_ACCEPTANCE("special event acceptance"),
    RECENT_STORY("recent story"),
    CONTEST_WINNER("contest winner"),

    //Forum notifications
    NEW_FORUM_COMMENT("new comment post"),
    /**
     * Shares "new reply post" with NEW_REPLY_POST, which is declared first and wins when parsing.
     */
    NEW_FORUM_REPLY("new reply post"),

    //Knockout notifications
    GAME_INVITATION("writers new knockout story"),
    GAME_ABOUT_TO_BEGIN("about to begin"),
    GAME_RELIGHTED("relighting story"),

    //Badges & Levels
    BADGE("badge"),

    WALLET("wallet"),

    READ_STREAK("read streak");

    companion object {
        fun parseByNotificationType(type: String): PushNotificationType? {
            for (pushType in values()) {
                // The input is trimmed and both sides are upper-cased, so " Upvote " matches
                // NEW_UPVOTE. The first match in declaration order is returned.
                if (pushType.type.toUpperCase() == type.toUpperCase().trim()) {
                    return pushType
                }
            }

            return null
        }
    }
}
