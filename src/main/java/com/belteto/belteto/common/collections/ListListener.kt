/*
 * Callback contract for single additions, bulk additions and removals on a list.
 */
package com.belteto.belteto.common.collections

interface ListListener<in T> {
    fun onAdded(item: T)
    fun onMultipleAdded(items: Collection<T>)
    fun onRemoved(item: T)
}
