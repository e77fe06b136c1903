// Stand-in for Firebase Realtime Database (not served): the value a transaction handler reads and changes.
package com.google.firebase.database

/**
 * Lacks hasChild, getChildrenCount and the priority methods that the real MutableData offers.
 */
class MutableData internal constructor(internal val holder: Holder, private val path: List<String>) {

    internal class Holder(var node: Any?, val key: String?)

    val key: String? get() = path.lastOrNull() ?: holder.key

    var value: Any?
        get() = toValue(nodeAt(holder.node, path))
        set(v) { holder.node = withNode(holder.node, path, Mapper.toNode(v)) }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = Mapper.convert(value, valueType) as T?

    val children: Iterable<MutableData>
        get() = (nodeAt(holder.node, path) as? Map<*, *>)?.keys?.map { MutableData(holder, path + (it as String)) } ?: emptyList()

    fun child(path: String): MutableData = MutableData(holder, this.path + path.split('/').filter { it.isNotEmpty() })

    fun hasChildren(): Boolean = nodeAt(holder.node, path) is Map<*, *>
}
