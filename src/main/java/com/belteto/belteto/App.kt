/*
 * Sets up the process-wide application object. Outside a ProcessPhoenix restart process, onCreate
 * brings up logging, crash reporting, dependency injection, Firebase, push notifications, image
 * loading, the video player, RxJava hooks and ads, then publishes itself as the static instance.
 * AppLifecycleCallbacks writes the companion foreground flags. System memory-trim levels are
 * turned into Fresco MemoryTrimType values and passed to AppMemoryTrimmable.
 */
package com.belteto.belteto

import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import cn.jzvd.JZVideoPlayer
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.crashlytics.android.Crashlytics
import com.facebook.common.memory.MemoryTrimType
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Logger
import com.jakewharton.processphoenix.ProcessPhoenix
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.onesignal.OneSignal
import com.belteto.belteto.common.logging.TimberProductionTree
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.suppliers.FrescoImagePipelineConfigurationSupplier
import com.belteto.belteto.di.databaseModule
import com.belteto.belteto.di.exceptionHandlerModule
import com.belteto.belteto.di.firebaseModule
import com.belteto.belteto.di.gsonModule
import com.belteto.belteto.di.interactorsModule
import com.belteto.belteto.di.navigationModule
import com.belteto.belteto.di.repositoriesModule
import com.belteto.belteto.notifications.PushNotificationHandler
import com.belteto.belteto.state.AppLifecycleObserver
import com.belteto.belteto.ui.controllers.base.internal.ContextAware
import io.branch.referral.Branch
import io.fabric.sdk.android.Fabric
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import jonathanfinerty.once.Once
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import timber.log.Timber

class App : MultiDexApplication(), ContextAware {

    /**
     * The same object is passed to FrescoImagePipelineConfigurationSupplier.initialize, and
     * onTrimMemory also calls it directly.
     */
    private val memoryTrimmable: MemoryTrimmable = AppMemoryTrimmable
    private val lifecycleCallbacks = AppLifecycleCallbacks()
    /**
     * Assigned in onCreate when the observer is added to the process lifecycle. It stays
     * uninitialized in a Phoenix process.
     */
    private lateinit var appLifecycleObserver: AppLifecycleObserver

    companion object {
        /**
         * Assigned only on the last line of onCreate. Reading instance or context before then, or
         * in a Phoenix process, throws UninitializedPropertyAccessException.
         */
        private lateinit var appInstance: App
        val instance: App get() = appInstance

        /**
         * Set true on resume and false on pause by AppLifecycleCallbacks, for HomeActivity and
         * VideoPlayerActivity respectively.
         */
        var isBeltetoInForeground = false
        var isVideoPlayerInForeground = false
    }

    override val context: Context get() = appInstance

    override fun onCreate() {
        super.onCreate()

        // A Phoenix process returns here, so nothing below runs in it. The tree count is checked
        // because Timber is only planted further down.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            if (Timber.treeCount() > 0) {
                Timber.i("Phoenix process detected. Aborting App re-initialization.")
            }
            return
        }

        Timber.plant(TimberProductionTree())
        Fabric.with(this, Crashlytics())

        // Gives Branch a 1500 ms timeout for the Play Store referrer check before its auto
        // instance is created.
        Branch.setPlayStoreReferrerCheckTimeout(1500);
        Branch.getAutoInstance(this);

        initKodein()

        FirebaseApp.initializeApp(this)
        FirebaseDatabase.getInstance().setLogLevel(Logger.Level.NONE)

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver().also {
            appLifecycleObserver = it
        })

        Once.initialise(this)

        // Opened notifications go to PushNotificationHandler. While the app is in focus they still
        // show as system notifications, and the subscription is kept even when the user turns
        // notifications off.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(PushNotificationHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init()

        // Removes notifications already posted, on every start that is not a Phoenix process.
        OneSignal.clearOneSignalNotifications()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The supplier gets the trimmable before its configuration is built.
        // Fresco.getImagePipeline(), used in AppLifecycleCallbacks and AppMemoryTrimmable, depends
        // on the initialization below.
        FrescoImagePipelineConfigurationSupplier.initialize(memoryTrimmable)
        Fresco.initialize(this, FrescoImagePipelineConfigurationSupplier.getConfiguration(this))

        // Marks the player's Wi-Fi tip dialog as already shown.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true
        GlobalSharedPreferences.initialize(this, "BeltetoPrefs")
        AnalyticsHelper.initialize(this, this)

        // setup RxJava2 error handler; errors are ignored
        RxJavaPlugins.setErrorHandler { throwable ->
        }

        // setup main thread scheduler
        RxAndroidPlugins.setInitMainThreadSchedulerHandler {
            // With async set to true, main-thread work is posted as asynchronous messages, which
            // are not held behind the looper's sync barriers.
            AndroidSchedulers.from(Looper.getMainLooper(), true)
        }

        // After lockdown, any RxJavaPlugins setter throws IllegalStateException, so every RxJava
        // hook must be installed above this line.
        RxJavaPlugins.lockdown()

        RxPaparazzo.register(this).withFileProviderPath("Belteto/")

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // From here on, the companion foreground flags follow HomeActivity and
        // VideoPlayerActivity.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)

        appInstance = this
    }

    @SuppressLint("SwitchIntDef")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // Only three levels are mapped. Other levels, such as UI_HIDDEN, BACKGROUND or COMPLETE,
        // fall through with no trim, which is why SwitchIntDef is suppressed.
        when(level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ->
                memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground)
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ->
                memoryTrimmable.trim(MemoryTrimType.OnCloseToDalvikHeapLimit)
            ComponentCallbacks2.TRIM_MEMORY_MODERATE ->
                memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground)
        }
    }

    /**
     * Making the global container mutable lets modules and a config be added after it exists.
     * Context is bound as a singleton of applicationContext, so an injected Context is never an
     * Activity.
     */
    private fun initKodein() {
        Kodein.global.mutable = true

        Kodein.global.addImport(databaseModule)
        Kodein.global.addImport(navigationModule)
        Kodein.global.addImport(exceptionHandlerModule)
        Kodein.global.addImport(repositoriesModule)
        Kodein.global.addImport(interactorsModule)
        Kodein.global.addImport(firebaseModule)
        Kodein.global.addImport(gsonModule)

        Kodein.global.addConfig {
            bind<Context>() with singleton {
                applicationContext
            }
        }
    }
}
