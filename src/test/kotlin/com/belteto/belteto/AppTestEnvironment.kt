package com.belteto.belteto

import android.provider.Settings
import backend.Backend
import com.facebook.soloader.SoLoader
import io.reactivex.plugins.RxJavaPlugins
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * What every Robolectric test needs before the Application is created (App.onCreate), set up here as
 * Robolectric calls this plugin (META-INF/services) first, in the test's sandbox:
 * - Fresco's native loader in its test mode: there are no native libraries here
 *   (`applicationInfo.nativeLibraryDir` is null under Robolectric, where SoLoader would look);
 * - an empty global Kodein container: App.onCreate fills it, and a sandbox keeps it from test to test;
 * - RxJava's plugins unlocked: App.onCreate sets its hooks and locks them down, and the lock is static,
 *   so each test's App.onCreate would find it locked;
 * - the device's Android id, which a device always has and Robolectric's settings lack
 *   (`getAndroidId()` reads it as a non-null String);
 * - the backend stand-in up, so that `ApiClient`, the S3 clients and the network check talk to it
 *   (`belteto.api.url`, `belteto.s3.url`).
 */
class AppTestEnvironment : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        SoLoader.setInTestMode()
        // The container is cleared only when it reports itself mutable; a null answer counts as
        // no.
        if (Kodein.global.mutable == true) Kodein.global.clear()
        // unlock is not public, hence the reflection. It must come before reset, whose setters
        // throw while the plugins are locked.
        RxJavaPlugins::class.java.getDeclaredMethod("unlock").apply { isAccessible = true }.invoke(null)
        RxJavaPlugins.reset()
        // A fixed id, so every test sees the same device.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // The backend is started last, after the app state it relies on has been reset.
        Backend.start()
    }
}
