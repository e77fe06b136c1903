// Stand-in for React Native's ReactInstanceManager (not served): a host without JavaScript. Starting a root view
// creates the context and asks every package for its modules and view managers once; a caller acting as the
// JavaScript finds a module by name (getNativeModule) and calls its @ReactMethods (callNativeMethod).
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.uimanager.ViewManager
import java.lang.reflect.InvocationTargetException

class ReactInstanceManager internal constructor(builder: ReactInstanceManagerBuilder) {

    companion object {
        @JvmStatic fun builder() = ReactInstanceManagerBuilder()
    }

    private val application: Application? = builder.application
    private val packages: List<ReactPackage> = builder.packages.toList()
    private var activity: Activity? = builder.currentActivity
    private var backBtnHandler: DefaultHardwareBackBtnHandler? = builder.backBtnHandler
    private var lifecycleState: LifecycleState = builder.initialLifecycleState

    val jsBundleAssetName: String? = builder.bundleAssetName
    val useDeveloperSupport: Boolean = builder.useDeveloperSupport

    /** Null until a root view starts the application, and again after [destroy]. */
    var currentReactContext: ReactContext? = null
        private set

    /** The modules of every package, in package order, as created when the application started. */
    var nativeModules: List<NativeModule> = emptyList()
        private set

    var viewManagers: List<ViewManager<*, *>> = emptyList()
        private set

    fun getNativeModule(name: String): NativeModule? = nativeModules.firstOrNull { it.getName() == name }

    /**
     * Calls the [ReactMethod] [methodName] of the module registered as [moduleName], as the JavaScript side
     * would; an exception thrown by the method is rethrown as is.
     */
    fun callNativeMethod(moduleName: String, methodName: String, vararg args: Any?): Any? {
        val module = getNativeModule(moduleName) ?: throw IllegalArgumentException("No native module named $moduleName")
        val method = generateSequence<Class<*>>(module.javaClass) { it.superclass }
            .flatMap { it.declaredMethods.asSequence() }
            .firstOrNull { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) && it.parameterCount == args.size }
            ?: throw IllegalArgumentException("$moduleName has no @ReactMethod $methodName with ${args.size} arguments")
        method.isAccessible = true
        return try {
            method.invoke(module, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    /**
     * Runs at once on the caller's thread; React Native builds the context in the background.
     */
    internal fun startApplication(rootView: ReactRootView) {
        if (currentReactContext != null) return
        val context = ReactApplicationContext(application ?: rootView.context.applicationContext ?: rootView.context)
        context.currentActivity = activity
        currentReactContext = context
        nativeModules = packages.flatMap { it.createNativeModules(context) }
        nativeModules.groupBy { it.getName() }.values.firstOrNull { it.size > 1 }?.let {
            throw IllegalStateException("Two native modules are named ${it[0].getName()}")
        }
        viewManagers = packages.flatMap { it.createViewManagers(context) }
        nativeModules.forEach { it.initialize() }
        if (lifecycleState == LifecycleState.RESUMED) context.onHostResume(activity)
    }

    fun onHostResume(activity: Activity?, defaultBackButtonImpl: DefaultHardwareBackBtnHandler?) {
        this.activity = activity
        backBtnHandler = defaultBackButtonImpl
        val context = currentReactContext
        if (lifecycleState == LifecycleState.RESUMED) {
            context?.currentActivity = activity
        } else {
            lifecycleState = LifecycleState.RESUMED
            context?.onHostResume(activity)
        }
    }

    /**
     * The activity is not checked here; React Native requires it to be the current one.
     */
    fun onHostPause(activity: Activity?) {
        if (lifecycleState == LifecycleState.RESUMED) {
            lifecycleState = LifecycleState.BEFORE_RESUME
            currentReactContext?.onHostPause()
        }
    }

    /**
     * Acts for any activity; React Native skips one that is not the current one.
     */
    fun onHostDestroy(activity: Activity?) {
        onHostPause(activity)
        if (lifecycleState == LifecycleState.BEFORE_RESUME) {
            lifecycleState = LifecycleState.BEFORE_CREATE
            currentReactContext?.onHostDestroy()
        }
        this.activity = null
    }

    fun destroy() {
        currentReactContext?.onInstanceDestroyed()
        currentReactContext = null
    }

    /** No JavaScript takes the back press, so the app's own back handling runs. */
    fun onBackPressed() {
        backBtnHandler?.invokeDefaultOnBackPressed()
    }

    /** No module here listens for activity results. */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {}

    /** There is no developer support (no packager, no JavaScript), so there is no dialog. */
    fun showDevOptionsDialog() {}
}

class ReactInstanceManagerBuilder internal constructor() {
    internal var application: Application? = null
    internal var currentActivity: Activity? = null
    internal var backBtnHandler: DefaultHardwareBackBtnHandler? = null
    internal val packages = mutableListOf<ReactPackage>()
    internal var initialLifecycleState = LifecycleState.BEFORE_CREATE
    internal var bundleAssetName: String? = null
    internal var useDeveloperSupport = false

    fun setApplication(application: Application?) = apply { this.application = application }
    fun setCurrentActivity(activity: Activity?) = apply { currentActivity = activity }
    fun setDefaultHardwareBackBtnHandler(handler: DefaultHardwareBackBtnHandler?) = apply { backBtnHandler = handler }
    fun addPackage(reactPackage: ReactPackage) = apply { packages += reactPackage }
    fun setInitialLifecycleState(state: LifecycleState) = apply { initialLifecycleState = state }
    fun setBundleAssetName(name: String?) = apply { bundleAssetName = name }
    fun setUseDeveloperSupport(enabled: Boolean) = apply { useDeveloperSupport = enabled }
    fun build() = ReactInstanceManager(this)
}
