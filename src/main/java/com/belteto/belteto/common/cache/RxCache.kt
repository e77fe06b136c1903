/*
 * Keeps arbitrary values in one process-wide in-memory cache with case-sensitive string keys, set
 * to auto-release every three hours. Writers pick a ten-minute default lifetime, a custom one or
 * no expiry. Readers get values wrapped in KOptional, either lazily through RxJava streams or at
 * once with getEntryBlocking.
 */
package com.belteto.belteto.common.cache

import com.bixlabs.bkotlin.KOptional
import com.fewlaps.quitnowcache.QNCache
import com.fewlaps.quitnowcache.QNCacheBuilder
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object RxCache {
    private val cache: QNCache<Any>

    init {

        // Keys are case-sensitive, so "Story1" and "story1" are separate entries.
        cache = QNCacheBuilder().setAutoRelease(3, TimeUnit.HOURS)
                .setCaseSensitiveKeys(true).createQNCache<Any>()
    }

    /**
     * Entries added this way expire ten minutes after being set.
     */
    fun addEntry(key: String, value: Any) {
        cache.set(key, value, 10, TimeUnit.MINUTES)
    }

    fun addEntry(key: String, value: Any, keepAlive: Long, timeUnit: TimeUnit) {
        cache.set(key, value, keepAlive, timeUnit)
    }

    fun addEntryKeepForever(key: String, value: Any) {
        cache.set(key, value)
    }

    fun <T : Any> getEntry(key: String): Maybe<KOptional<T?>> {
        // Defer delays the lookup until subscription, so each subscriber reads the cache as it is
        // then.
        return Maybe.defer {
            Maybe.create<KOptional<T?>> {
                // A missing or expired key yields an empty KOptional rather than an empty Maybe.
                val optional = KOptional.ofNullable(cache.get(key) as? T)
                it.onSuccess(optional)
                it.onComplete()
            }
        }
    }

    fun <T : Any> getMultipleEntries(keys: List<String>?): Observable<Pair<String, KOptional<T>>> {
        // Emits one pair per key, in list order, each looked up as it is emitted.
        return Observable.fromIterable(keys)
                .map { key ->
                    Pair<String, KOptional<T>>(key, KOptional.ofNullable(cache.get(key) as? T))
                }
    }

    fun <T : Any> getEntryBlocking(key: String): KOptional<T?> {
        return KOptional.ofNullable(cache.get(key) as? T)
    }

    fun evictEntry(key: String) {
        cache.remove(key)
    }

    fun clear() {
        cache.clear()
    }
}
