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

/** The app's repositories over the stand-ins, as App binds them; each test starts on the seed tree, nobody signed in. */
object FirebaseFixture {
    /** The Kodein container is the one App.onCreate builds. */
    fun reset() {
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
