// Stand-in for react-native-gesture-handler's RNGestureHandlerModule and RNGestureHandlerButtonViewManager (not
// served): a plain module and view manager registered under their names.
package com.swmansion.gesturehandler.react

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNGestureHandlerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNGestureHandlerModule"
}

class RNGestureHandlerButtonViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName() = "RNGestureHandlerButton"
    override fun createViewInstance(reactContext: ThemedReactContext) = FrameLayout(reactContext)
}
