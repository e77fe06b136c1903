/*
 * Lists where a story was opened from, each with its source string.
 */
package com.belteto.belteto.common.enums

enum class AnalyticsStorySource(val source: String) {
    SERIES_FEED("series"),
    USER_PROFILE("profile"),
    PUSH_NOTIFICATION("push_notification"),
    NOTIFICATION_FEED("in_app_notifications");
}
