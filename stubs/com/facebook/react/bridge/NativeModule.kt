// Stand-in for React Native's native-module base types (not served): a module is a plain object found by getName().
package com.facebook.react.bridge

import android.app.Activity

/** A module that the JavaScript side reaches by [getName]; it calls the module's [ReactMethod]s. */
interface NativeModule {
    fun getName(): String

    /** Called once by the host after every module of the instance has been created. */
    fun initialize() {}
}

/** Marks a module method that the JavaScript side may call. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod

abstract class BaseJavaModule : NativeModule {
    override fun initialize() {}
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : BaseJavaModule() {
    /** The activity the host was last resumed with, or null. */
    val currentActivity: Activity?
        get() = reactApplicationContext.currentActivity
}

interface LifecycleEventListener {
    fun onHostResume()
    fun onHostPause()
    fun onHostDestroy()
}
