// Stand-in for React Native's ReactContext and ReactApplicationContext (not served): the host's context, its
// lifecycle listeners and the events sent to the JavaScript side (kept in order, as no JavaScript runs here).
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CopyOnWriteArrayList

/** A marker for the interfaces through which native code calls the JavaScript side. */
interface JavaScriptModule

open class ReactContext(base: Context) : ContextWrapper(base) {

    /** One event sent to the JavaScript side through [DeviceEventManagerModule.RCTDeviceEventEmitter]. */
    data class EmittedEvent(val name: String, val data: Any?)

    private val lifecycleListeners = CopyOnWriteArrayList<LifecycleEventListener>()
    private val events = CopyOnWriteArrayList<EmittedEvent>()

    /** The activity the host was last resumed with; null before that and after the host is destroyed. */
    var currentActivity: Activity? = null
        internal set

    /** Every event emitted so far, oldest first. */
    val emittedEvents: List<EmittedEvent> get() = events.toList()

    private val deviceEventEmitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            events += EmittedEvent(eventName, data)
        }
    }

    fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
        // Any other interface throws here, whereas React Native hands back a proxy for any
        // JavaScript module.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter::class.java) {
            throw UnsupportedOperationException("No JavaScript module ${jsInterface.name} in this host")
        }
        return jsInterface.cast(deviceEventEmitter)
    }

    fun addLifecycleEventListener(listener: LifecycleEventListener) {
        lifecycleListeners += listener
    }

    fun removeLifecycleEventListener(listener: LifecycleEventListener) {
        lifecycleListeners -= listener
    }

    fun onHostResume(activity: Activity?) {
        currentActivity = activity
        lifecycleListeners.forEach { it.onHostResume() }
    }

    fun onHostPause() {
        lifecycleListeners.forEach { it.onHostPause() }
    }

    fun onHostDestroy() {
        lifecycleListeners.forEach { it.onHostDestroy() }
        currentActivity = null
    }

    /** Drops the listeners: the instance is gone. */
    internal fun onInstanceDestroyed() {
        lifecycleListeners.clear()
    }
}

class ReactApplicationContext(context: Context) : ReactContext(context)
