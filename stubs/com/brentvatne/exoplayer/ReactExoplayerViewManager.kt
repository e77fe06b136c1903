// Stand-in for react-native-video's ReactExoplayerViewManager (not served; its ExoPlayer 2.9 is not served either):
// a view manager registered under its name, whose view is a plain FrameLayout that plays nothing.
package com.brentvatne.exoplayer

import android.widget.FrameLayout
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ReactExoplayerViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName() = "RCTVideo"
    /**
     * Plays nothing, unlike react-native-video's view.
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = FrameLayout(reactContext)
}
