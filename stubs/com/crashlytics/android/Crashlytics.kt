// Stand-in for Crashlytics (not served): keeps the custom keys it is told, reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit
import java.util.concurrent.ConcurrentHashMap

class Crashlytics : Kit {

    companion object {
        /** The custom keys set so far. */
        val keys: MutableMap<String, Any> = ConcurrentHashMap()

        @JvmStatic fun setString(key: String, value: String?) { if (value == null) keys.remove(key) else keys[key] = value }
        @JvmStatic fun setBool(key: String, value: Boolean) { keys[key] = value }
        @JvmStatic fun setUserName(name: String?) {}
        @JvmStatic fun setUserIdentifier(identifier: String?) {}
        /**
         * Both dropped; Crashlytics records logs and exceptions.
         */
        @JvmStatic fun log(message: String) {}
        @JvmStatic fun logException(throwable: Throwable) {}
    }
}
