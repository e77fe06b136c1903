// Stand-in for React Native's MainReactPackage and MainPackageConfig (not served): the core package; without
// JavaScript there are no core modules or views to give.
package com.facebook.react.shell

import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class MainPackageConfig private constructor(val frescoConfig: ImagePipelineConfig?) {
    class Builder {
        private var frescoConfig: ImagePipelineConfig? = null
        fun setFrescoConfig(config: ImagePipelineConfig?) = apply { frescoConfig = config }
        fun build() = MainPackageConfig(frescoConfig)
    }
}

class MainReactPackage(val config: MainPackageConfig? = null) : ReactPackage {
    /**
     * Empty, unlike React Native's, which gives its core modules.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
