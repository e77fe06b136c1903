// Stand-in for Firebase Realtime Database (not served): the entry point to the in-memory tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {

    var logLevel: Logger.Level = Logger.Level.INFO
        private set

    val reference: DatabaseReference get() = DatabaseReference(emptyList())

    fun setLogLevel(level: Logger.Level) { logLevel = level }

    /** The tree is in the process: it is always online. */
    fun goOnline() {}

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}

interface Logger {
    enum class Level { DEBUG, INFO, WARN, ERROR, NONE }
}

/** Writes queued for when the client's connection drops; the in-process tree never disconnects, so they stay queued. */
class OnDisconnect internal constructor(private val path: List<String>) {

    fun setValue(value: Any?): Task<Void> {
        val node = Mapper.toNode(value)
        synchronized(Store.lock) { Store.onDisconnect[path] = node }
        return Tasks.forResult(null)
    }

    fun cancel(): Task<Void> {
        synchronized(Store.lock) { Store.onDisconnect.keys.removeAll { it.size >= path.size && it.subList(0, path.size) == path } }
        return Tasks.forResult(null)
    }
}
