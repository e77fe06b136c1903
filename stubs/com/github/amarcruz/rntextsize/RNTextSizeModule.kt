// Stand-in for react-native-text-size's RNTextSizeModule (not served): a plain module registered under its name, with nothing to do without JavaScript.
package com.github.amarcruz.rntextsize

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * Has none of the library's methods.
 */
class RNTextSizeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNTextSize"
}
