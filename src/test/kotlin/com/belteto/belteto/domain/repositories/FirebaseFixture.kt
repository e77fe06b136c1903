package com.belteto.belteto.domain.repositories

import android.content.Context
import android.os.Looper
import com.belteto.belteto.di.firebaseModule
import com.belteto.belteto.di.repositoriesModule
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import io.reactivex.Completable
import io.reactivex.Maybe
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app's Firebase and repository bindings over the stand-ins; each test starts on the seed tree, nobody signed in. */
object FirebaseFixture {
    private var bound = false

    fun reset() {
        if (!bound) {
            Kodein.global.mutable = true
            Kodein.global.addImport(firebaseModule)
            Kodein.global.addImport(repositoriesModule)
            Kodein.global.addConfig { bind<Context>() with provider { RuntimeEnvironment.getApplication() } }
            bound = true
        }
        GlobalSharedPreferences.initialize(RuntimeEnvironment.getApplication(), "BeltetoPrefs")
        LocalAuth.reset()
        LocalTree.clear()
        LocalTree.load(File("stubs/seed/database.json").readText())
    }
}

/** Database and sign-in callbacks come on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun <T : Any> Maybe<T>.await(): T = test().also { idle() }.assertNoErrors().values().single()

fun Completable.await() {
    test().also { idle() }.assertNoErrors().assertComplete()
}
