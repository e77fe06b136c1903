/*
 * Collection helpers that compare contents, append to a deque while skipping duplicates, and
 * iterate inside a synchronized block on either a given lock or the receiver itself.
 */
package com.belteto.belteto.common.extensions

import java.util.ArrayDeque

/**
 * Returns null when the argument is null; otherwise it checks equal sizes plus containsAll, so
 * [1,1,2] against [1,2,2] gives true.
 */
fun <T> Collection<T>.sameContent(collection: Collection<T>?): Boolean? = collection?.let {
    size == collection.size && containsAll(collection)
}

fun <T> ArrayDeque<T>.addAllNonDuplicates(elements: Collection<T>) {
    // Each element is checked against the deque as it grows, so a value repeated inside elements
    // is still added only once, with a linear scan per element.
    elements.forEach {
        if (!this.contains(it)) {
            this.add(it)
        }
    }
}

inline fun <T> Iterable<T>.forEachSyncronized(lock: Any, action: (T) -> Unit) =
    synchronized(lock) { for (element in this) action(element) }

inline fun <T> Iterator<T>.forEachSyncronized(lock: Any, action: (T) -> Unit) =
    synchronized(lock) { while (this.hasNext()) action(this.next()) }

inline fun <T> Iterable<T>.forEachSyncronized(action: (T) -> Unit) =
    synchronized(this) { for (element in this) action(element) }

inline fun <T> Iterator<T>.forEachSyncronized(action: (T) -> Unit) =
    synchronized(this) { while (hasNext()) action(next()) }
