// Stand-in for @react-native-community/netinfo's NetInfoModule (not served): a plain module registered under its name, with nothing to do without JavaScript.
package com.reactnativecommunity.netinfo

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class NetInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNCNetInfo"
}
