// Stand-in for Crashlytics (not served): keeps what it is told, reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit
import java.util.concurrent.ConcurrentHashMap

class Crashlytics : Kit {

    companion object {
        /** The custom keys set so far. */
        val keys: MutableMap<String, Any> = ConcurrentHashMap()
        /** The log lines and exceptions reported so far (TimberProductionTree sends warnings and errors here). */
        val logs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val exceptions: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())
        @Volatile var userName: String? = null
            private set
        @Volatile var userIdentifier: String? = null
            private set

        @JvmStatic fun setString(key: String, value: String?) { if (value == null) keys.remove(key) else keys[key] = value }
        @JvmStatic fun setBool(key: String, value: Boolean) { keys[key] = value }
        @JvmStatic fun setUserName(name: String?) { userName = name }
        @JvmStatic fun setUserIdentifier(identifier: String?) { userIdentifier = identifier }
        @JvmStatic fun log(message: String) { logs += message }
        @JvmStatic fun logException(throwable: Throwable) { exceptions += throwable }
    }
}
