package com.belteto.belteto

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belteto.belteto.global.globalCurrentUser
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The start as a user sees it, for LaunchApp and StartTest: launch the app's launcher activity,
 * follow the activities it starts, read the controllers on the routers and the texts on screen.
 * The app's classes are named, not referenced, so that this compiles while they are out of the build.
 */
object StartApp {
    const val SPLASH = "com.belteto.belteto.ui.activities.SplashActivity"
    const val HOME = "com.belteto.belteto.ui.activities.HomeActivity"

    fun inBuild(className: String) = runCatching { Class.forName(className) }.isSuccess

    /**
     * A first run, as the README starts the app: the database stand-in holds the seed data, no
     * account is signed in and no user is in memory (the backend is up: AppTestEnvironment). The tree's
     * listeners of an earlier test in the same sandbox (its screens are never destroyed) are dropped first.
     */
    fun firstRun() {
        LocalTree.clear()
        LocalTree.load(File("stubs/seed/database.json").readText())
        LocalAuth.reset()
        globalCurrentUser = null
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, while the app's other threads (Rx, the
     * database stand-in, the backend) do their work, until [done] or [timeoutMs] of real time.
     */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no MAIN/LAUNCHER activity in the manifest")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for [from] to start the activity [className], then starts it (null if it did not). */
    fun follow(from: Activity, className: String, timeoutMs: Long = 30_000): Activity? {
        var started: android.content.Intent? = null
        runUntil(timeoutMs) {
            started = started ?: shadowOf(from).nextStartedActivity
            started != null
        }
        val intent = started ?: return null
        check(intent.component?.className == className) { "${from.javaClass.simpleName} started ${intent.component?.className}, not $className" }
        val cls = Class.forName(className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The router of HomeActivity (Conductor gives back the one attached to the container). */
    fun mainRouter(home: Activity): Router =
            Conductor.attachRouter(home, home.findViewById(R.id.home_controller_container), null)

    /** The root controller of [router], if any. */
    fun root(router: Router): Controller? = router.backstack.firstOrNull()?.controller()

    /** The controllers of [router] and of their child routers, one line each, indented by depth. */
    fun controllers(router: Router, indent: String = ""): List<String> = router.backstack.flatMap { transaction ->
        val controller = transaction.controller()
        listOf("$indent${controller.javaClass.simpleName}") +
                controller.childRouters.flatMap { controllers(it, "$indent  ") }
    }

    /** The texts shown on screen, in view order. */
    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    /** Draws [view] into a PNG. */
    fun screenshot(view: View, png: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.absoluteFile.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
