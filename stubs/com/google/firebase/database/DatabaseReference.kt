// Stand-in for Firebase Realtime Database (not served): a location in the in-memory tree, with its writes.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Writes change the in-memory tree at once and return a completed Task; the real SDK completes it
 * only when the server acknowledges the write.
 */
class DatabaseReference internal constructor(path: List<String>) : Query(path, Spec()) {

    fun interface CompletionListener {
        fun onComplete(error: DatabaseError?, ref: DatabaseReference)
    }

    val key: String? get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference {
        val more = segs(pathString)
        more.firstOrNull { s -> s.any { it in ".#$[]" } }?.let {
            throw DatabaseException("Invalid Firebase Database path: $pathString. Firebase Database paths must not contain '.', '#', '$', '[', or ']'")
        }
        return DatabaseReference(path + more)
    }

    fun push(): DatabaseReference = DatabaseReference(path + PushIds.next())

    fun setValue(value: Any?): Task<Void> = write(listOf(path to Mapper.toNode(value)), null)
    fun setValue(value: Any?, listener: CompletionListener?) { write(listOf(path to Mapper.toNode(value)), listener) }

    fun updateChildren(update: Map<out String?, Any?>): Task<Void> = write(updates(update), null)
    fun updateChildren(update: Map<out String?, Any?>, listener: CompletionListener?) { write(updates(update), listener) }

    fun removeValue(): Task<Void> = write(listOf(path to null), null)
    fun removeValue(listener: CompletionListener?) { write(listOf(path to null), listener) }

    private fun updates(update: Map<out String?, Any?>) = update.map { (k, v) -> (path + segs(k ?: throw DatabaseException("Path must not be null"))) to Mapper.toNode(v) }

    private fun write(changes: List<Pair<List<String>, Any?>>, listener: CompletionListener?): Task<Void> {
        Store.write(changes)
        listener?.let { onMain { it.onComplete(null, this) } }
        return Tasks.forResult(null)
    }

    /** Runs the handler atomically against the current value; onComplete follows on the main looper. */
    fun runTransaction(handler: Transaction.Handler, fireLocalEvents: Boolean = true) {
        var error: DatabaseError? = null
        var committed = false
        val snapshot: DataSnapshot
        synchronized(Store.lock) {
            val data = MutableData(MutableData.Holder(Store.read(path), key), emptyList())
            val result = try {
                // The handler runs once, on the stored value, and fireLocalEvents is ignored; the
                // real SDK may rerun it, first on a cached or null value.
                handler.doTransaction(data)
            } catch (e: Exception) {
                error = DatabaseError.fromException(e)
                null
            }
            if (result?.success == true) {
                Store.write(listOf(path to data.holder.node))
                committed = true
            }
            snapshot = DataSnapshot(this, Store.read(path))
        }
        onMain { handler.onComplete(error, committed, snapshot) }
    }

    fun onDisconnect(): OnDisconnect = OnDisconnect(path)

    override fun equals(other: Any?) = other is DatabaseReference && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = "local:/" + path.joinToString("/")
}
