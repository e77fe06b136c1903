/*
 * An ArrayList whose overridden add and remove methods tell one optional listener about the
 * change. Each override calls the base ArrayList first and notifies afterwards, so the listener
 * sees the list already updated. With no listener set, it behaves as a plain ArrayList.
 */
package com.belteto.belteto.common.collections

import java.util.ArrayList

@Deprecated("Not being used")
class ObservableArrayList<T> : ArrayList<T>(), Listenable<T> {
    /**
     * Only one listener is kept, and setListener replaces any earlier one.
     */
    private var listener: ListListener<T>? = null

    override val size: Int
        get() = super.size

    override fun add(element: T): Boolean {
        val value = super.add(element)
        listener?.run {
            onAdded(element)
        }

        return value;
    }

    /**
     * An indexed insert is reported through onAdded like an append, without the index.
     */
    override fun add(index: Int, element: T) {
        super.add(index, element)
        listener?.run {
            onAdded(element)
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val value = super.addAll(elements)
        listener?.run {
            onMultipleAdded(elements)
        }

        return value
    }

    /**
     * The listener gets the collection that was passed in, not the position it was inserted at.
     */
    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val value = super.addAll(index, elements)
        listener?.run {
            onMultipleAdded(elements)
        }

        return value;
    }

    override fun remove(element: T): Boolean {
        val value = super.remove(element)
        listener?.run {
            onRemoved(element)
        }

        return value;
    }

    override fun removeAt(index: Int): T {
        // The element comes from the base removal, so the listener gets the object that actually
        // stood at that index.
        val element = super.removeAt(index)
        listener?.run {
            onRemoved(element)
        }

        return element
    }

    override fun setListener(listener: ListListener<T>) {
        this.listener = listener
    }
}
