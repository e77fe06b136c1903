// Stand-in for react-native-fast-image's FastImageViewModule and FastImageViewManager (not served): a plain module
// and view manager registered under their names.
package com.dylanvann.fastimage

import android.widget.ImageView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class FastImageViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "FastImageView"
}

/**
 * Takes no props; unlike react-native-fast-image, loads no image.
 */
class FastImageViewManager : SimpleViewManager<ImageView>() {
    override fun getName() = "FastImageView"
    override fun createViewInstance(reactContext: ThemedReactContext) = ImageView(reactContext)
}
