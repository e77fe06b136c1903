// Stand-in for com.bixlabs.bkotlin (not served): String, Boolean, number and collection helpers, written from the app's callers.
package com.bixlabs.bkotlin

import java.util.concurrent.TimeUnit
import kotlin.random.Random

/* Strings */

/** The empty string: `String.EMPTY`. */
val String.Companion.EMPTY: String
    get() = ""

/** The empty string: `String.EMPTY()`. */
fun String.Companion.EMPTY(): String = ""

/** True when the text is not null and has a non-whitespace character. */
fun CharSequence?.isNotBlankOrEmpty(): Boolean = !isNullOrBlank()

/** True when the text is not null and has a non-whitespace character. */
val CharSequence?.isNotBlankOrEmpty: Boolean
    @JvmName("isNotBlankOrEmptyProperty") get() = !isNullOrBlank()

/** True when [text] is not null and has a non-whitespace character. */
@JvmName("isNotBlankOrEmptyText")
fun isNotBlankOrEmpty(text: CharSequence?): Boolean = !text.isNullOrBlank()

/**
 * True when [text] occurs as a whole word: not directly preceded or followed by a letter, digit
 * or underscore (so "@ann" is in "hi @ann!" but not in "hi @anna").
 */
fun String.containsExact(text: String): Boolean =
    Regex("(?<![\\p{L}\\p{N}_])" + Regex.escape(text) + "(?![\\p{L}\\p{N}_])").containsMatchIn(this)

/* Booleans and numbers */

/** True only for true (null counts as false). */
fun Boolean?.isTrue(): Boolean = this == true

/** True only for true (null counts as false). */
val Boolean?.isTrue: Boolean
    @JvmName("isTrueProperty") get() = this == true

/** True only for false (null counts as neither). */
fun Boolean?.isFalse(): Boolean = this == false

fun Int?.isNotNullAndMoreThanZero(): Boolean = this != null && this > 0

/** These flags together with [flag] (bitwise or), e.g. `TYPE_CLASS_TEXT.with(TYPE_TEXT_FLAG_MULTI_LINE)`. */
infix fun Int.with(flag: Int): Int = this or flag

/** A random number in this range (both ends included). */
fun IntRange.random(): Int {
    if (isEmpty()) throw IllegalArgumentException("Cannot pick a random number from the empty range $this")
    return Random.nextInt(first, last + 1)
}

/* Collections */

/** Adds [element] unless it is already there; true when it was added. */
fun <T> MutableCollection<T>.addIfNotExist(element: T): Boolean = synchronized(this) {
    if (contains(element)) false else add(element)
}

/* Time */

/**
 * How long ago this time (epoch milliseconds) was, in words: "just now", "5 minutes ago",
 * "1 hour ago", "3 days ago", "2 weeks ago", "4 months ago", "1 year ago". Times in the future
 * count as "just now".
 */
fun Long.toTimeAgo(): String {
    val elapsed = System.currentTimeMillis() - this
    val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed)
    val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
    val days = TimeUnit.MILLISECONDS.toDays(elapsed)
    return when {
        minutes < 1 -> "just now"
        minutes < 60 -> ago(minutes, "minute")
        hours < 24 -> ago(hours, "hour")
        days < 7 -> ago(days, "day")
        days < 30 -> ago(days / 7, "week")
        days < 365 -> ago(days / 30, "month")
        else -> ago(days / 365, "year")
    }
}

private fun ago(count: Long, unit: String): String = if (count == 1L) "1 $unit ago" else "$count ${unit}s ago"

/* Objects */

/** A tag naming this object's class, e.g. for logs. */
fun Any.getTAG(): String = javaClass.simpleName.ifEmpty { javaClass.name }
