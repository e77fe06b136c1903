// Stand-in for Firebase Realtime Database (not served): queries and listeners over the in-memory tree.
package com.google.firebase.database

/**
 * Bounds take only strings here, and a repeated orderBy or limit call is accepted, where the real
 * SDK throws.
 */
open class Query internal constructor(internal val path: List<String>, internal val spec: Spec) {

    internal enum class Order { KEY, VALUE, CHILD }

    internal class Bound(val value: Any?)

    internal data class Spec(
        val order: Order? = null,
        val child: List<String> = emptyList(),
        val start: Bound? = null,
        val end: Bound? = null,
        val first: Int? = null,
        val last: Int? = null
    )

    val ref: DatabaseReference get() = this as? DatabaseReference ?: DatabaseReference(path)

    private fun with(s: Spec) = Query(path, s)

    fun orderByChild(path: String): Query = with(spec.copy(order = Order.CHILD, child = segs(path)))
    fun orderByKey(): Query = with(spec.copy(order = Order.KEY))
    fun orderByValue(): Query = with(spec.copy(order = Order.VALUE))
    /**
     * A zero or negative limit is accepted here; the real SDK throws for it.
     */
    fun limitToFirst(limit: Int): Query = with(spec.copy(first = limit))
    fun limitToLast(limit: Int): Query = with(spec.copy(last = limit))

    fun startAt(value: String?): Query = with(spec.copy(start = Bound(value)))
    fun endAt(value: String?): Query = with(spec.copy(end = Bound(value)))
    fun equalTo(value: String?): Query = Bound(value).let { with(spec.copy(start = it, end = it)) }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Store.add(this, listener, null)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = Store.single(this, listener)

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        Store.add(this, null, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = Store.remove(this, listener)
    fun removeEventListener(listener: ChildEventListener) = Store.remove(this, listener)

    /** What this query sees of [root]: the node itself, or its children filtered and in query order. */
    internal fun view(root: Any?): Any? {
        val node = nodeAt(root, path)
        if (spec == Spec()) return node
        val map = node as? Map<*, *> ?: return null
        fun sortValue(k: String, v: Any?): Any? = when (spec.order) {
            Order.VALUE -> v
            Order.CHILD -> nodeAt(v, spec.child)
            else -> k
        }
        // Without orderBy, bounds are compared with keys here, whereas the real SDK orders such a
        // query by priority.
        fun cmp(k: String, v: Any?, b: Bound): Int =
            if (spec.order == null || spec.order == Order.KEY) KEY_ORDER.compare(k, b.value.toString())
            else compareValues(sortValue(k, v), b.value)
        var entries = map.entries.map { (it.key as String) to it.value }
        if (spec.order == Order.VALUE || spec.order == Order.CHILD) {
            entries = entries.sortedWith { a, b ->
                compareValues(sortValue(a.first, a.second), sortValue(b.first, b.second))
                    .let { if (it != 0) it else KEY_ORDER.compare(a.first, b.first) }
            }
        }
        spec.start?.let { b -> entries = entries.filter { cmp(it.first, it.second, b) >= 0 } }
        spec.end?.let { b -> entries = entries.filter { cmp(it.first, it.second, b) <= 0 } }
        spec.first?.let { entries = entries.take(it) }
        spec.last?.let { entries = entries.takeLast(it) }
        if (entries.isEmpty()) return null
        return LinkedHashMap<String, Any?>().apply { entries.forEach { put(it.first, it.second) } }
    }
}
