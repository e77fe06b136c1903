package com.belteto.belteto.managers

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

/**
 * Registers the linear gradient view that the JavaScript screens use, under the name they look it up by
 * ("BVLinearGradient"). The view itself is a plain [View].
 */
class RNLinearGradientManager : SimpleViewManager<View>() {

    /**
     * Must match the name the JavaScript side asks for; renaming it breaks that lookup.
     */
    override fun getName(): String = "BVLinearGradient"

    /**
     * Each instance is a new empty view with nothing drawn.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
