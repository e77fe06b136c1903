// Stand-in only (no such class in Firebase Realtime Database): synchronous access to the in-memory tree.
package com.google.firebase.database

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** Stand-in only: synchronous, thread-safe access to the in-memory tree (backend stand-in, seed data, tests). */
object LocalTree {
    /** Plain values: Map<String, Any?>, Long, Double, String, Boolean; null if absent. */
    fun get(path: String): Any? = toValue(Store.read(segs(path)), lists = false)

    /** Null deletes; plain values or app model objects; fires listeners. */
    fun set(path: String, value: Any?) = Store.write(listOf(segs(path) to Mapper.toNode(value)))

    /** Multi-path from the root, null deletes; fires listeners. */
    fun update(values: Map<String, Any?>) = Store.write(values.map { (k, v) -> segs(k) to Mapper.toNode(v) })

    /** A new unique, time-ordered child key under path (nothing written). */
    fun push(path: String): String = PushIds.next()

    /** Atomic read-modify-write, returns the new value. */
    fun transaction(path: String, fn: (Any?) -> Any?): Any? = synchronized(Store.lock) {
        val p = segs(path)
        val node = Mapper.toNode(fn(toValue(Store.read(p), lists = false)))
        Store.write(listOf(p to node))
        toValue(node, lists = false)
    }

    /** Replaces the whole tree with the JSON; fires listeners. */
    fun load(json: String) = Store.replaceRoot(Mapper.toNode(plain(JsonParser.parseString(json))))

    /** Empty tree, no listeners, nothing queued (tests). */
    fun clear() = Store.clear()

    private fun plain(e: JsonElement?): Any? = when {
        e == null || e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.entrySet().associate { it.key to plain(it.value) }
        e.isJsonArray -> e.asJsonArray.map { plain(it) }
        e.asJsonPrimitive.isNumber -> e.asString.let { it.toLongOrNull() ?: it.toDouble() }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        else -> e.asString
    }
}
