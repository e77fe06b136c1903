// Stand-in for React Native's DeviceEventManagerModule (not served): the interface for events sent to the JavaScript side.
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule

class DeviceEventManagerModule {
    /** Reached by `reactContext.getJSModule(RCTDeviceEventEmitter::class.java)`; the context keeps what is emitted. */
    interface RCTDeviceEventEmitter : JavaScriptModule {
        fun emit(eventName: String, data: Any?)
    }
}
