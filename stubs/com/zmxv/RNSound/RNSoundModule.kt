// Stand-in for react-native-sound's RNSoundModule (not served): a plain module registered under its name, with nothing to do without JavaScript.
package com.zmxv.RNSound

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNSoundModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNSound"
}
