// Stand-in for Firebase Realtime Database (not served): an immutable view of a node of the in-memory tree.
package com.google.firebase.database

class DataSnapshot internal constructor(val ref: DatabaseReference, private val node: Any?) {

    val key: String? get() = ref.key

    /** Map / List / Long / Double / String / Boolean, or null when there is nothing here. */
    val value: Any? get() = toValue(node)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = Mapper.convert(value, valueType) as T?

    fun exists(): Boolean = node != null

    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { (k, v) -> DataSnapshot(ref.child(k as String), v) } ?: emptyList()

    val childrenCount: Long get() = ((node as? Map<*, *>)?.size ?: 0).toLong()

    fun hasChildren(): Boolean = node is Map<*, *>

    override fun toString() = "DataSnapshot { key = $key, value = $value }"
}
