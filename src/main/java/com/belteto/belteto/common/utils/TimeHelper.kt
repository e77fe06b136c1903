/*
 * Turns millisecond durations into short labels: a single-unit age with a caption, an
 * hours-and-minutes watch time, and a clock-style mm:ss or hh:mm:ss string.
 */
package com.belteto.belteto.common.utils

object TimeHelper {
    private const val ONE_SECOND = 1000L
    private const val SECONDS_IN_MINUTE = 60L
    private const val MINUTES_IN_HOUR = 60L
    private const val HOURS_IN_DAY = 24L
    private const val MINUTE = SECONDS_IN_MINUTE * ONE_SECOND
    private const val HOUR = MINUTES_IN_HOUR * MINUTE
    private const val DAY = HOURS_IN_DAY * HOUR
    private const val WEEK = DAY * 7

    /**
     * Only the largest non-zero unit is shown, truncated; e.g. 90,000,000 ms with caption ago
     * gives "1d ago", and anything under a minute gives "0m".
     */
    fun formatInterval(interval: Long, caption: String): String {
        // Intervals of a day or more are shown in whole days.
        val days = interval / DAY
        if (days > 0) return "${days}d $caption"

        val hours = (interval % DAY) / HOUR
        if (hours > 0) return "${hours}h $caption"

        val minutes = (interval % HOUR) / MINUTE
        return "${minutes}m $caption"
    }

    fun formatVideoWatchTime(duration: Long): String {
        // Whole days are dropped by the modulo, so 25 hours gives "1h 0m".
        val hours = (duration % DAY) / HOUR
        val minutes = (duration % HOUR) / MINUTE
        return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
    }

    fun toShortHMS(durationMs: Long): String {
        val seconds = (durationMs / 1000) % 60
        val minutes = ((durationMs / 1000) / 60) % 60
        // Hours wrap at 24; e.g. 3,725,000 ms gives 01:02:05 and 65,000 ms gives 01:05.
        val hours = (((durationMs / 1000) / 60) / 60) % 24
        return if (hours == 0L) {
            String.format("%02d:%02d", minutes, seconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }
}
