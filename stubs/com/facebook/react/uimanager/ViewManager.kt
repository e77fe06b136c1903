// Stand-in for React Native's view managers (not served): a manager names a native view type that the JavaScript
// UI may use; no JavaScript UI is rendered here, so the host only keeps the managers.
package com.facebook.react.uimanager

import android.content.Context
import android.view.View
import com.facebook.react.bridge.ReactContext

/** The context a managed view is made in. */
class ThemedReactContext(base: Context) : ReactContext(base)

abstract class ViewManager<T : View, C> {
    abstract fun getName(): String
    protected abstract fun createViewInstance(reactContext: ThemedReactContext): T
}

abstract class SimpleViewManager<T : View> : ViewManager<T, Any>()
