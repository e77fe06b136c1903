// Stand-in for react-native-webview's RNCWebViewModule and RNCWebViewManager (not served): a plain module and view
// manager registered under their names (the view is a plain View: no page is loaded).
package com.reactnativecommunity.webview

import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNCWebViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNCWebView"
}

class RNCWebViewManager : SimpleViewManager<View>() {
    override fun getName() = "RNCWebView"
    override fun createViewInstance(reactContext: ThemedReactContext) = View(reactContext)
}
