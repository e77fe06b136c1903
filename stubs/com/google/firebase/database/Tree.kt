// Stand-in for Firebase Realtime Database (not served): the in-memory JSON tree behind the classes of this package.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

/** Firebase key order: keys that are 32-bit integers first (numerically), then the others (lexicographically). */
internal val KEY_ORDER: Comparator<String> = Comparator { a, b ->
    val ia = intKey(a)
    val ib = intKey(b)
    when {
        ia != null && ib != null -> ia.compareTo(ib)
        ia != null -> -1
        ib != null -> 1
        else -> a.compareTo(b)
    }
}

private val INT_KEY = Regex("-?(0|[1-9][0-9]{0,9})")

internal fun intKey(k: String): Int? =
    if (INT_KEY.matches(k)) k.toLong().takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt() else null

internal fun segs(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

internal typealias Node = TreeMap<String, Any>

internal fun newNode(): Node = TreeMap(KEY_ORDER)

/** The node at [path] under [node]; nodes are immutable once in the tree (writes copy the path they change). */
internal fun nodeAt(node: Any?, path: List<String>): Any? {
    var n = node
    for (s in path) n = (n as? Map<*, *>)?.get(s) ?: return null
    return n
}

/** A copy of [node] with [value] (a node or null) at [path]; empty maps disappear as in the real database. */
internal fun withNode(node: Any?, path: List<String>, value: Any?, i: Int = 0): Any? {
    if (i == path.size) return value
    val copy = newNode()
    (node as? Map<*, *>)?.let { @Suppress("UNCHECKED_CAST") copy.putAll(it as Map<String, Any>) }
    val child = withNode(copy[path[i]], path, value, i + 1)
    if (child == null) copy.remove(path[i]) else copy[path[i]] = child
    return if (copy.isEmpty()) null else copy
}

/** A map that looks like an array (keys 0..n, not too sparse) reads back as a List, as the real SDK does. */
internal fun toValue(node: Any?, lists: Boolean = true): Any? {
    if (node !is Map<*, *>) return node
    if (lists) {
        val idx = node.keys.map { intKey(it as String) }
        if (idx.all { it != null && it >= 0 }) {
            val max = idx.maxOf { it!! }
            if (max < 2 * node.size) {
                val list = ArrayList<Any?>((0..max).map { null })
                node.forEach { (k, v) -> list[(k as String).toInt()] = toValue(v, lists) }
                return list
            }
        }
    }
    val out = LinkedHashMap<String, Any?>()
    node.forEach { (k, v) -> out[k as String] = toValue(v, lists) }
    return out
}

/** Ordering of values for orderByChild / orderByValue: null, false, true, numbers, strings, objects. */
internal fun compareValues(a: Any?, b: Any?): Int {
    fun rank(v: Any?) = when (v) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }
    val ra = rank(a)
    val rb = rank(b)
    if (ra != rb) return ra.compareTo(rb)
    return when (a) {
        is Number -> a.toDouble().compareTo((b as Number).toDouble())
        is String -> a.compareTo(b as String)
        else -> 0
    }
}

/** Posts to the main looper as the real SDK delivers its callbacks; runs inline where there is no Android looper. */
internal fun onMain(block: () -> Unit) {
    val looper = try { Looper.getMainLooper() } catch (t: Throwable) { null }
    if (looper == null) block() else Handler(looper).post(block)
}

/** The process-wide tree, its listeners and its pending onDisconnect writes. */
internal object Store {
    val lock = Any()
    var root: Any? = null
    private val regs = ArrayList<Reg>()
    val onDisconnect = LinkedHashMap<List<String>, Any?>()

    class Reg(val query: Query, val value: ValueEventListener?, val child: ChildEventListener?) {
        var last: Any? = null
        @Volatile var active = true
    }

    fun read(path: List<String>): Any? = synchronized(lock) { nodeAt(root, path) }

    /** Writes plain nodes at the given paths (null deletes), then tells the listeners concerned. */
    fun write(changes: List<Pair<List<String>, Any?>>) = synchronized(lock) {
        var r = root
        for ((p, v) in changes) r = withNode(r, p, v)
        root = r
        fire(changes.map { it.first })
    }

    fun replaceRoot(node: Any?) = synchronized(lock) {
        root = node
        fire(listOf(emptyList()))
    }

    fun clear() = synchronized(lock) {
        regs.forEach { it.active = false }
        regs.clear()
        onDisconnect.clear()
        root = null
    }

    fun add(query: Query, value: ValueEventListener?, child: ChildEventListener?) = synchronized(lock) {
        val reg = Reg(query, value, child)
        regs.add(reg)
        val view = query.view(root)
        reg.last = view
        if (value != null) deliverValue(reg, view) else deliverChildren(reg, null, view)
    }

    fun remove(query: Query, listener: Any) {
        synchronized(lock) {
            regs.removeAll { r ->
                val hit = (r.value === listener || r.child === listener) && r.query.path == query.path
                if (hit) r.active = false
                hit
            }
        }
    }

    fun single(query: Query, listener: ValueEventListener) = synchronized(lock) {
        val snap = DataSnapshot(query.ref, query.view(root))
        onMain { listener.onDataChange(snap) }
    }

    private fun related(a: List<String>, b: List<String>): Boolean {
        val n = minOf(a.size, b.size)
        for (i in 0 until n) if (a[i] != b[i]) return false
        return true
    }

    private fun fire(paths: List<List<String>>) {
        for (reg in regs.toList()) {
            if (paths.none { related(it, reg.query.path) }) continue
            val view = reg.query.view(root)
            val old = reg.last
            if (view == old) continue
            reg.last = view
            if (reg.value != null) deliverValue(reg, view) else deliverChildren(reg, old, view)
        }
    }

    private fun deliverValue(reg: Reg, view: Any?) {
        val snap = DataSnapshot(reg.query.ref, view)
        onMain { if (reg.active) reg.value!!.onDataChange(snap) }
    }

    private fun deliverChildren(reg: Reg, old: Any?, new: Any?) {
        val l = reg.child!!
        val ref = reg.query.ref
        val before = (old as? Map<*, *>) ?: emptyMap<String, Any>()
        val after = (new as? Map<*, *>) ?: emptyMap<String, Any>()
        val events = ArrayList<() -> Unit>()
        before.forEach { (k, v) ->
            if (k !in after) events.add { l.onChildRemoved(DataSnapshot(ref.child(k as String), v)) }
        }
        val common = after.keys.filter { it in before }
        val oldCommon = before.keys.filter { it in after }
        var prev: String? = null
        after.forEach { (k, v) ->
            val key = k as String
            val p = prev
            val snap = DataSnapshot(ref.child(key), v)
            when {
                key !in before -> events.add { l.onChildAdded(snap, p) }
                before[key] != v -> events.add { l.onChildChanged(snap, p) }
            }
            prev = key
        }
        if (common != oldCommon) {
            common.forEachIndexed { i, k ->
                val was = oldCommon.indexOf(k)
                val prevNow = if (i > 0) common[i - 1] else null
                val prevThen = if (was > 0) oldCommon[was - 1] else null
                if (prevNow != prevThen) {
                    val snap = DataSnapshot(ref.child(k as String), after[k])
                    events.add { l.onChildMoved(snap, prevNow as String?) }
                }
            }
        }
        // Sends removals, then adds and changes in key order, then moves; the SDK sends every move
        // before any change.
        if (events.isNotEmpty()) onMain { events.forEach { if (reg.active) it() } }
    }
}

/** Push ids: 8 characters of milliseconds then 12 random ones, in an alphabet that sorts like ASCII. */
internal object PushIds {
    private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private val random = java.security.SecureRandom()
    private var lastTime = 0L
    private val last = IntArray(12)

    @Synchronized
    fun next(): String {
        var now = System.currentTimeMillis()
        val same = now == lastTime
        lastTime = now
        val head = CharArray(8)
        for (i in 7 downTo 0) {
            head[i] = CHARS[(now % 64).toInt()]
            now /= 64
        }
        if (!same) {
            for (i in 0 until 12) last[i] = random.nextInt(64)
        } else {
            var i = 11
            while (i >= 0 && last[i] == 63) { last[i] = 0; i-- }
            if (i >= 0) last[i]++
        }
        return String(head) + last.joinToString("") { CHARS[it].toString() }
    }
}
