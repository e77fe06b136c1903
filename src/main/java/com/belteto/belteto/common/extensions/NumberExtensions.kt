/*
 * Formats and rounds numbers for display: counters of 1000 and up shrink to one decimal with K or
 * M, using the default locale, and other helpers round to thousands or to whole seconds.
 */
package com.belteto.belteto.common.extensions

import java.util.concurrent.TimeUnit

fun Double.format(digits: Int) = java.lang.String.format("%.${digits}f", this)

/**
 * 1500.0 gives 1.5K and 2500000.0 gives 2.5M; values under 1000 keep toString, so 999.0 stays
 * 999.0.
 */
fun Double.toFormattedStringCounter(): String {
    return when {
        this in 1000.0..999999.0 -> (this / 1000).format(1) + "K"
        this >= 1000_000 -> (this / 1000_000.0).format(1) + "M"
        else -> {
            this.toString()
        }
    }
}

fun Float.toFormattedStringCounter(): String {
    return when {
        this in 1000f..999999f -> (this.toDouble() / 1000).format(1) + "K"
        this >= 1000_000 -> (this / 1000_000.0).format(1) + "M"
        else -> this.toString()
    }
}

fun Int.toFormattedStringCounter(): String {
    return if (1000 > this || 999999 < this) {
        if (this >= 1000_000)
            (this / 1000_000.0).format(1) + "M"
        else
            this.toString()
    } else {
        (this / 1000.0).format(1) + "K"
    }
}

fun Long.toFormattedStringCounter(): String {
    return if (1000 > this || 999999 < this) {
        if (this >= 1000_000)
            (this / 1000_000.0).format(1) + "M"
        else
            this.toString()
    } else {
        (this / 1000.0).format(1) + "K"
    }
}

/**
 * Ties round down: 1500 gives 1000 because the gap to upper must be strictly smaller, while 1501
 * gives 2000.
 */
fun Long.toNearestThousand(): Long {
    val lower = (this / 1000) * 1000
    val upper = lower + 1000
    return if (this - lower > upper - this) upper else lower
}

fun Int.toNearestThousand(): Int {
    val lower = (this / 1000) * 1000
    val upper = lower + 1000
    return if (this - lower > upper - this) upper else lower
}

/**
 * Drops the sub-second part: 1999 gives 1000.
 */
fun Long.toRoundedTimeInMilliseconds(): Long {
    val timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(this)
    return timeInSeconds * 1000
}
