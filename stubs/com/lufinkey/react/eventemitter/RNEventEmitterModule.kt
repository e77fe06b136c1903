// Stand-in for react-native-events' RNEventEmitterModule and RNEventConformer (not served): native modules that
// send events to the JavaScript side; the events go to the context's device event emitter, kept for the caller.
package com.lufinkey.react.eventemitter

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.modules.core.DeviceEventManagerModule

/** A module that can send events to the JavaScript side and hear about them. */
interface RNEventConformer {
    fun __registerAsJSEventEmitter(moduleId: Int)
    fun onNativeEvent(eventName: String, vararg args: Any?)
    fun onJSEvent(eventName: String, vararg args: Any?)
    fun onEvent(eventName: String, vararg args: Any?)
}

class RNEventEmitterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNEventEmitter"

    companion object {
        /** Nothing to record: no JavaScript listens here, and every module's events reach the context. */
        @JvmStatic
        fun registerEventEmitterModule(reactContext: ReactContext, moduleId: Int, module: RNEventConformer) {}

        /** Emits [eventName] with [data] to the JavaScript side, then tells [module] it was sent. */
        @JvmStatic
        fun emitEvent(reactContext: ReactContext, module: RNEventConformer, eventName: String, data: Any?) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, data)
            module.onNativeEvent(eventName, data)
        }
    }
}
