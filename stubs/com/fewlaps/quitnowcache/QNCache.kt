// Stand-in for QuitNow Cache (not served): an in-memory keyed cache whose entries expire.
package com.fewlaps.quitnowcache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Thread-safe. An expired entry is never returned; expired entries are dropped from memory every
 * auto-release period, checked on each access (no background thread).
 */
class QNCache<T> internal constructor(
    private val caseSensitiveKeys: Boolean,
    private val autoReleaseMillis: Long
) {
    private class Entry<T>(val value: T, val expiresAt: Long) {
        fun isAlive(now: Long) = expiresAt == FOREVER || now < expiresAt
    }

    private val entries = ConcurrentHashMap<String, Entry<T>>()
    @Volatile private var lastRelease = now()

    /** Keeps the entry until it is removed. */
    fun set(key: String, value: T) = put(key, value, 0)

    fun set(key: String, value: T, keepAlive: Long, unit: TimeUnit) = put(key, value, unit.toMillis(keepAlive))

    fun get(key: String): T? {
        releaseIfDue()
        val now = now()
        return entries[key(key)]?.takeIf { it.isAlive(now) }?.value
    }

    fun remove(key: String) {
        entries.remove(key(key))
    }

    fun clear() = entries.clear()

    private fun put(key: String, value: T, keepAliveMillis: Long) {
        releaseIfDue()
        entries[key(key)] = Entry(value, if (keepAliveMillis > 0) now() + keepAliveMillis else FOREVER)
    }

    private fun key(key: String) = if (caseSensitiveKeys) key else key.lowercase()

    private fun releaseIfDue() {
        val now = now()
        if (autoReleaseMillis <= 0 || now - lastRelease < autoReleaseMillis) return
        lastRelease = now
        entries.values.removeAll { !it.isAlive(now) }
    }

    private fun now() = System.currentTimeMillis()

    private companion object {
        const val FOREVER = Long.MAX_VALUE
    }
}
