package com.belteto.belteto

import backend.Backend
import com.facebook.soloader.SoLoader
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import java.io.File

/**
 * Runs a test with the app started the README way. Robolectric creates the test lifecycle before
 * the Application (App.onCreate), so the setup is done there:
 * - the backend stand-in is up (`belteto.api.url`, `belteto.s3.url`) and the database stand-in holds
 *   the seed data, with no account signed in: a first run;
 * - Fresco's native loader is in its test mode: there are no native libraries here
 *   (`applicationInfo.nativeLibraryDir` is null under Robolectric);
 * - the global Kodein container is emptied, as App.onCreate fills it once per process.
 */
class StartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = Lifecycle::class.java

    class Lifecycle : DefaultTestLifecycle() {
        init {
            SoLoader.setInTestMode()
            Backend.start()
            LocalTree.load(File("stubs/seed/database.json").readText())
            LocalAuth.reset()
            if (Kodein.global.mutable == true) Kodein.global.clear()
        }
    }
}
