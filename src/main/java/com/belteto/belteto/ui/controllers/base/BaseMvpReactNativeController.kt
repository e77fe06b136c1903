/*
 * Hosts a React Native screen inside a Conductor controller that also follows the Mosby MVP
 * pattern. Every time the view is created, a new ReactInstanceManager is built from the bundled JS
 * asset, with a package of native modules and view managers made up of subclass contributions plus
 * a fixed shared set. Initial props are assembled from args, device and user state and passed to
 * the root view. Activity resume, pause, back and activity-result events are forwarded to that
 * manager, which is torn down and released in onDestroyView. Subclasses supply the component name
 * and may hook into each Conductor lifecycle step through the open on* methods.
 */
package com.belteto.belteto.ui.controllers.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.random
import com.bluelinelabs.conductor.Controller
import com.brentvatne.exoplayer.ReactExoplayerViewManager
import com.dylanvann.fastimage.FastImageViewManager
import com.dylanvann.fastimage.FastImageViewModule
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainPackageConfig
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.uimanager.ViewManager
import com.github.amarcruz.rntextsize.RNTextSizeModule
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.lufinkey.react.eventemitter.RNEventConformer
import com.lufinkey.react.eventemitter.RNEventEmitterModule
import com.onesignal.OSPermissionSubscriptionState
import com.onesignal.OneSignal
import com.reactnativecommunity.netinfo.NetInfoModule
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.isNotNull
import com.belteto.belteto.common.extensions.isNull
import com.belteto.belteto.common.suppliers.FrescoImagePipelineConfigurationSupplier
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.domain.models.user.toJsonString
import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.managers.LottieAnimationViewManager
import com.belteto.belteto.managers.RNLinearGradientManager
import com.belteto.belteto.modules.RNAnalyticsCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.notifications.PushNotificationHandler
import com.belteto.belteto.ui.controllers.base.internal.MvpController
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.zmxv.RNSound.RNSoundModule

import org.kodein.di.generic.instance

abstract class BaseMvpReactNativeController<V : MvpView, T : MvpPresenter<V>>(args: Bundle? = null) : MvpController<V, T>(args), AnalyticsController, DefaultHardwareBackBtnHandler {

    companion object {
        /**
         * Evaluated once per process when the companion is first loaded, so every instance of
         * every subclass shares the same suffix picked from 10000 to 30000.
         */
        val RN_EVENTS_DISPATCHER_BUS_NAME = "dispatcher.bus-${(10000..30000).random()}"
    }

    private val onboardingRepository: OnboardingRepository by instance()

    /**
     * Makes onCreate run only for the first view built by this controller instance, even though
     * onCreateView runs again after each view destruction.
     */
    private var hasBeenCreated: Boolean = false

    /**
     * Assigned when the controller package creates its native modules, and not cleared in
     * onDestroyView, so it can refer to the context of a torn-down instance.
     */
    var reactApplicationContext: ReactApplicationContext? = null
        private set

    /**
     * Rebuilt in every onCreateView and set back to null in onDestroyView, so each call through it
     * uses ?. and does nothing while no view exists.
     */
    var reactInstanceManager: ReactInstanceManager? = null
        private set

    var reactRootView: ReactRootView? = null
        private set

    /**
     * Subclass hook for a single screen-specific module, added after the modules from
     * getDependentNativeModules.
     */
    open fun createControllerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule? = null

    /**
     * A returned list becomes the nativeModules list itself, so the base modules are appended to
     * it.
     */
    open fun getDependentNativeModules(reactContext: ReactApplicationContext) : MutableList<NativeModule>? = null

    open fun getViewManagers(reactContext: ReactApplicationContext) : List<ViewManager<*, *>>? = null

    /**
     * Must not be blank; onCreateView throws IllegalStateException otherwise.
     */
    abstract fun getReactApplicationComponentName(): String

    /**
     * Runs once, before the first React instance is built.
     */
    open fun onCreate() {}

    open fun onPreAttach(controller: Controller, view: View) {}

    @CallSuper
    open fun onPostAttach(controller: Controller, view: View) {
        // Resumes the React host whenever the view is attached again, and lets onActivityPaused
        // forward pauses once more.
        reactInstanceManager?.onHostResume(activity, this)
        isViewDestroyed = false
    }

    open fun onPreDetach(controller: Controller, view: View) {}

    @CallSuper
    open fun onPreDestroyView(controller: Controller, view: View) {
        // Only modules that extend BaseReactRxModule have subscriptions to dispose; the list is
        // null until the React context has created its modules.
        nativeModules?.forEach {
            (it as? BaseReactRxModule)?.disposeSubscriptions()
        }
    }

    open fun onViewInflated(view: ReactRootView) {}

    open fun onPostDestroyView(controller: Controller) {}

    open fun onPreDestroy(controller: Controller) {}

    open fun onPostDestroy(controller: Controller) {}

    open fun onPreContextUnavailable(controller: Controller) {}

    /**
     * Starts true so that no pause reaches React before a view exists; onCreateView and
     * onPostAttach clear it, and onDestroyView sets it again.
     */
    private var isViewDestroyed: Boolean = true

    init {
        // Routes each Conductor lifecycle callback to the matching open hook of this class.
        addLifecycleListener(object : Controller.LifecycleListener() {
            override fun preAttach(controller: Controller, view: View) {
                super.preAttach(controller, view)
                this@BaseMvpReactNativeController.onPreAttach(controller, view)
            }

            override fun postAttach(controller: Controller, view: View) {
                this@BaseMvpReactNativeController.onPostAttach(controller, view)
                super.postAttach(controller, view)
            }

            override fun preDetach(controller: Controller, view: View) {
                this@BaseMvpReactNativeController.onPreDetach(controller, view)
                super.preDetach(controller, view)
            }

            override fun preDestroyView(controller: Controller, view: View) {
                this@BaseMvpReactNativeController.onPreDestroyView(controller, view)
                super.preDestroyView(controller, view)
            }

            override fun postDestroyView(controller: Controller) {
                this@BaseMvpReactNativeController.onPostDestroyView(controller)
                super.postDestroyView(controller)
            }

            override fun preDestroy(controller: Controller) {
                this@BaseMvpReactNativeController.onPreDestroy(controller)
                super.preDestroy(controller)
            }

            override fun postDestroy(controller: Controller) {
                this@BaseMvpReactNativeController.onPostDestroy(controller)
                super.postDestroy(controller)
            }

            override fun preContextAvailable(controller: Controller) {
                this@BaseMvpReactNativeController.onPreContextUnavailable(controller)
                super.preContextAvailable(controller)
            }
        })
    }

    @CallSuper
    override fun onActivityResumed(activityFromMethod: Activity) {
        // Events from other activities are ignored, so only the host activity resumes the React
        // instance.
        if (activityFromMethod.isNotNull() && activityFromMethod == activity) {
            reactInstanceManager?.onHostResume(activityFromMethod, this)
        }
        super.onActivityResumed(activityFromMethod)
    }

    @CallSuper
    override fun onActivityPaused(activityFromMethod: Activity) {
        if (activityFromMethod.isNotNull() && activityFromMethod == activity && !isViewDestroyed) {
            reactInstanceManager?.onHostPause(activityFromMethod)
        }
        super.onActivityPaused(activityFromMethod)
    }

    @CallSuper
    override fun onDestroyView(view: View) {
        // Host destroy comes before destroy, and the root view is unmounted before both references
        // are dropped, so the next onCreateView starts from a fresh manager.
        reactInstanceManager?.onHostDestroy(activity)
        reactInstanceManager?.destroy()
        isViewDestroyed = true
        reactRootView?.unmountReactApplication()
        reactRootView = null
        reactInstanceManager = null
        super.onDestroyView(view)
    }

    @CallSuper
    override fun handleBack(): Boolean {
        // Always consumes back; React Native calls invokeDefaultOnBackPressed when the JS side
        // does not handle it.
        reactInstanceManager?.onBackPressed()
        return true
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        reactInstanceManager?.onActivityResult(activity, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Final, so when JS declines a back press, the back handling Conductor provides by default
     * always runs.
     */
    final override fun invokeDefaultOnBackPressed() {
        super.handleBack()
    }

    @CallSuper
    override fun onPrepareOptionsMenu(menu: Menu) {
        reactInstanceManager?.showDevOptionsDialog()
        activity?.invalidateOptionsMenu()
    }

    /**
     * Null while no view exists and until the React context has finished initializing.
     */
    fun getReactContext() = reactInstanceManager?.currentReactContext

    /**
     * Filled by the controller package while the React context is being created; it is replaced
     * with each new instance.
     */
    private var nativeModules: MutableList<NativeModule>? = null

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val applicationComponentName = getReactApplicationComponentName()

        if (applicationComponentName.isBlank()) {
            throw IllegalStateException("A component name is required to create this controller")
        }

        if (!hasBeenCreated) {
            hasBeenCreated = true
            onCreate()
        }

        val builder = ReactInstanceManager.builder()

        // The Fresco pipeline config is handed to MainReactPackage so images loaded by the core
        // React views use it.
        val packageConfig = MainPackageConfig.Builder()
                .setFrescoConfig(FrescoImagePipelineConfigurationSupplier.getConfiguration(null))
                .build()

        reactRootView = ReactRootView(context)

        // The controller acts as the back button handler, and the instance starts in RESUMED
        // because the view is about to be shown.
        builder
                .setApplication(activity?.application)
                .setCurrentActivity(activity)
                .setDefaultHardwareBackBtnHandler(this)
                .addPackage(MainReactPackage(packageConfig))
                .addPackage(controllerPackage)
                .setInitialLifecycleState(LifecycleState.RESUMED)

        // JS is loaded from the packaged asset with developer support off, so no dev server is
        // contacted.
        builder
                .setBundleAssetName("index.android.bundle")
                .setUseDeveloperSupport(false)

        reactInstanceManager = builder.build()

        // When present, this bundle is edited in place, so keys added here stay in args and later
        // view creations keep those earlier values because of the containsKey checks below.
        var initialProps = args.getBundle("react.native.initial.props")

        if (initialProps.isNull()) {
            initialProps = Bundlify().apply {
                put("isSimulator", isEmulator)
                put("appEnvironment", environment)
            }.bundle
        } else {
            initialProps?.putBoolean("isSimulator", isEmulator)
            initialProps?.putString("appEnvironment", environment)
        }

        // User-related props are added only while a current user is set; without one, only
        // isSimulator and appEnvironment are sent.
        if (globalCurrentUser.isNotNull() && initialProps != null) {

            initialProps.apply {
                val currentUser = globalCurrentUser

                if (!containsKey("appVersion")) {
                    putString("appVersion", "9.14.0.0")
                }

                if (!containsKey("userId")) {
                    putString("userId", currentUser?.uid)
                }
                if (!containsKey("username")) {
                    putString("username", currentUser?.username)
                }
                // The serialized user is skipped when the caller already passed either user or
                // userProfile.
                if (!containsKey("user") && !containsKey("userProfile")) {
                    putString("user", currentUser?.toJsonString().orEmpty())
                }
                if (!containsKey("userimage")) {
                    putString("userimage", currentUser?.userImage.orEmpty())
                }
                if (!containsKey("userBlaze")) {
                    putLong("userBlaze", currentUser?.blazePoints ?: 0L)
                }
                // The push payload is cleared once read, so only the first view built after a
                // notification receives it.
                if (PushNotificationHandler.notificationData != null) {
                    val data = PushNotificationHandler.notificationData.toString()
                    putString("pushDataPayload", data)
                    PushNotificationHandler.notificationData = null
                }
                // Unlike the keys above, this one is always overwritten with the current user's
                // value, defaulting to false.
                putBoolean("showBlazeTutorial", currentUser?.showBlazeTutorial ?: false)
                // Blocks the calling thread until the stored flag is read; the record is then
                // written without waiting, so the view built after that write receives false.
                val hasOnboardingShown = onboardingRepository.checkOnboardingHasBeenShown().blockingGet()

                putBoolean("shouldShowOnboarding", !hasOnboardingShown)

                if (!hasOnboardingShown) {
                    onboardingRepository.setOnboardingAsShown().subscribe()
                }

                // The OneSignal subscription user id is sent as the push token, and only when one
                // exists.
                val status: OSPermissionSubscriptionState? = OneSignal.getPermissionSubscriptionState()
                val userId = status?.subscriptionStatus?.userId

                if (userId.isNotNull()) {
                    putString("oneSignalPushToken", userId)
                }
            }
        }

        reactRootView?.startReactApplication(reactInstanceManager, applicationComponentName, initialProps)
        reactRootView?.setBackgroundColor(getColor(R.color.blue_charcoal))

        // Non-null here because it was assigned above in this same call.
        onViewInflated(reactRootView!!)

        AnalyticsHelper.addScreenName(analyticsScreenName())
        isViewDestroyed = false

        return reactRootView as View
    }

    /**
     * True if any listed Build check matches; because && binds tighter than ||, the brand and
     * device checks must both start with "generic" to count.
     */
    private val isEmulator: Boolean
        get() = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    /**
     * Sent to JS as appEnvironment in the initial props.
     */
    private val environment: String
        get() {
            return if ("release" == "release_staging_store") "staging" else "release"
        }

    /**
     * A getter, so each access creates a new package; onCreateView reads it once per React
     * instance.
     */
    private val controllerPackage get() = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
            // Subclass modules come first, followed by the optional controller module and then the
            // shared modules.
            nativeModules = getDependentNativeModules(reactContext) ?: mutableListOf()

            createControllerModule(reactContext)?.let { nativeModules?.add(it) }

            // The event emitter module is added only if at least one module implements
            // RNEventConformer.
            if (nativeModules?.filterIsInstance<RNEventConformer>()?.size ?: 0 >= 1) {
                nativeModules?.add(RNEventEmitterModule(reactContext))
            }

            nativeModules?.add(RNAnalyticsCommonModule(reactContext))
            // The vote module is added only if a subclass did not supply its own instance.
            if (nativeModules?.filterIsInstance<RNVoteCommonModule>()?.size == 0) {
                nativeModules?.add(RNVoteCommonModule(reactContext))
            }
            nativeModules?.add(FastImageViewModule(reactContext))
            nativeModules?.add(RNGestureHandlerModule(reactContext))
            nativeModules?.add(RNSoundModule(reactContext))
            nativeModules?.add(RNCWebViewModule(reactContext))
            nativeModules?.add(NetInfoModule(reactContext))
            nativeModules?.add(RNTextSizeModule(reactContext))

            // Recorded here because this is the first point at which the controller sees the new
            // React context.
            reactApplicationContext = reactContext

            return nativeModules ?: emptyList()
        }

        // Subclass view managers come first, and the shared managers are always appended after
        // them.
        override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> =
                (getViewManagers(reactContext) ?: emptyList()).toMutableList().apply {
                    add(RNLinearGradientManager())
                    add(FastImageViewManager())
                    add(RNGestureHandlerButtonViewManager())
                    add(LottieAnimationViewManager())
                    add(ReactExoplayerViewManager())
                    add(RNCWebViewManager())
                }
    }
}
