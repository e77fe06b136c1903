/*
 * Base for React Native modules that also act as JavaScript event emitters: JavaScript calls
 * __registerAsJSEventEmitter with its module id, which registers this instance with
 * RNEventEmitterModule. The three event callbacks do nothing here, so a subclass overrides only
 * the ones it needs.
 */
package com.belteto.belteto.modules.base

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.lufinkey.react.eventemitter.RNEventConformer
import com.lufinkey.react.eventemitter.RNEventEmitterModule

abstract class BaseReactRxEventsModule(reactContext: ReactApplicationContext) : BaseReactRxModule(reactContext), RNEventConformer {
    @ReactMethod
    override fun __registerAsJSEventEmitter(moduleId: Int) =
            RNEventEmitterModule.registerEventEmitterModule(reactApplicationContext, moduleId, this)

    @ReactMethod
    override fun onNativeEvent(eventName: String, vararg args: Any?) {}

    @ReactMethod
    override fun onJSEvent(eventName: String, vararg args: Any?) {}

    @ReactMethod
    override fun onEvent(eventName: String, vararg args: Any?) {}
}
