// Stand-in for React Native's ReactRootView (not served): a plain FrameLayout (no JavaScript UI is drawn) that
// starts the application on its instance manager and keeps the component name and initial props it was given.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

/**
 * Unmounting only drops the manager here; React Native's view also detaches itself from it.
 */
class ReactRootView(context: Context?) : FrameLayout(context) {

    var reactInstanceManager: ReactInstanceManager? = null
        private set

    /** The JavaScript component started in this view. */
    var jsModuleName: String? = null
        private set

    var appProperties: Bundle? = null
        private set

    fun startReactApplication(reactInstanceManager: ReactInstanceManager?, moduleName: String, initialProperties: Bundle?) {
        val manager = requireNotNull(reactInstanceManager) { "startReactApplication needs an instance manager" }
        this.reactInstanceManager = manager
        jsModuleName = moduleName
        appProperties = initialProperties
        manager.startApplication(this)
    }

    fun unmountReactApplication() {
        reactInstanceManager = null
    }
}
