// Stand-in for React Native's DefaultHardwareBackBtnHandler (not served).
package com.facebook.react.modules.core

/** The host calls this when the JavaScript side does not take a back press (here: always). */
interface DefaultHardwareBackBtnHandler {
    fun invokeDefaultOnBackPressed()
}
