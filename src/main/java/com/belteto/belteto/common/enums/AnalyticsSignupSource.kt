/*
 * Lists the places a signup can start from, each holding its source string, such as "feature_vote"
 * for VOTE.
 */
package com.belteto.belteto.common.enums

enum class AnalyticsSignupSource(val source: String) {
    ONBOARDING("onboarding"),
    BLAZE("feature_blaze"),
    WRITE("feature_write"),
    COMMENT("feature_comment"),
    REPLY("feature_reply"),
    FORUM("feature_forum"),
    PROFILE("feature_profile"),
    VOTE("feature_vote"),
    FOLLOW("feature_follow"),
    POLL("feature_poll");
}
