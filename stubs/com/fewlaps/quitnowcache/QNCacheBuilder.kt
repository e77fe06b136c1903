// Stand-in for QuitNow Cache (not served): configures a QNCache.
package com.fewlaps.quitnowcache

import java.util.concurrent.TimeUnit

class QNCacheBuilder {
    private var caseSensitiveKeys = true
    private var autoReleaseMillis = 0L

    fun setCaseSensitiveKeys(caseSensitive: Boolean) = apply { caseSensitiveKeys = caseSensitive }

    /** Expired entries are purged at most once per period (0: never, they are only not returned). */
    fun setAutoRelease(period: Long, unit: TimeUnit) = apply { autoReleaseMillis = unit.toMillis(period) }

    fun <T> createQNCache(): QNCache<T> = QNCache(caseSensitiveKeys, autoReleaseMillis)
}
