package com.belteto.belteto

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.global.globalCurrentUser
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The start as a user sees it, for LaunchApp and StartTest: launch the app's launcher activity,
 * follow the activities it starts, read the controllers on the routers and the texts on screen.
 */
object StartApp {
    const val SPLASH = "com.belteto.belteto.ui.activities.SplashActivity"
    const val HOME = "com.belteto.belteto.ui.activities.HomeActivity"

    /** The activities started here and not destroyed yet, with their Robolectric lifecycle controllers. */
    private val running = mutableListOf<ActivityController<out Activity>>()

    /** The application whose manifest providers were created (once per application, as on a device). */
    private var providersOf: Any? = null

    /**
     * A first run, as the README starts the app: the database stand-in holds the seed data, no
     * account is signed in and no user is in memory (the backend is up: AppTestEnvironment). The activities
     * of an earlier test in the same sandbox are destroyed, and the bus's subscribers and the tree's listeners
     * dropped first, as in a new process.
     */
    fun firstRun() {
        // The loop runs over a copy, because destroy removes entries from running.
        running.toList().forEach { destroy(it.get()) }
        // Each subscriber's disposables are cleared before the map itself is emptied.
        KBus.disposables.values.forEach { it.clear() }
        KBus.disposables.clear()
        installProviders()
        LocalTree.clear()
        // The path is relative, so tests must run from the project directory.
        LocalTree.load(File("stubs/seed/database.json").readText())
        LocalAuth.reset()
        globalCurrentUser = null
    }

    /**
     * The manifest's content providers, which a device creates with the process (the SDK initializers:
     * ProcessLifecycleOwner's, Facebook's) and Robolectric skips here (its application has no process name).
     */
    private fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        // Identity comparison: providers are created again only for a new application instance.
        if (providersOf === app) return
        providersOf = app
        // As in a new process, the lifecycle dispatcher has not been set up yet (its flag outlives a test here)
        (Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized")
                .apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        // providers is null when the manifest declares none.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, while the app's other threads (Rx, the
     * database stand-in, the backend) do their work, until [done] or [timeoutMs] of real time.
     */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper's clock and runs the tasks due; the sleep gives other
            // threads real time. The default 30 s allows at most about 1500 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        // One last check after the time runs out, so a condition met during the final sleep still
        // counts.
        return done()
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no MAIN/LAUNCHER activity in the manifest")
        // getLaunchIntentForPackage sets the component, hence the non-null assertion.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return start(cls, intent)
    }

    /**
     * The start from the launcher (a guest session on a first run) up to HomeActivity, once HomeController has its
     * feed tab and the session's user is in memory.
     */
    fun launchHome(): Activity {
        val home = follow(launch(), HOME) ?: error("no HomeActivity")
        runUntil { feedUp(mainRouter(home)) }
        // The in-memory user must exist and match the signed-in account, so two null uids do not
        // count as a match.
        runUntil { globalCurrentUser != null && globalCurrentUser?.uid == FirebaseAuth.getInstance().currentUser?.uid }
        return home
    }

    /** Waits for [from] to start the activity [className], then starts it (null if it did not). */
    fun follow(from: Activity, className: String, timeoutMs: Long = 30_000): Activity? {
        var started: android.content.Intent? = null
        runUntil(timeoutMs) {
            // nextStartedActivity consumes the intent, so the first one seen is kept; asking again
            // would return the next one or null.
            started = started ?: shadowOf(from).nextStartedActivity
            started != null
        }
        val intent = started ?: return null
        // A different activity fails the test rather than being started.
        check(intent.component?.className == className) { "${from.javaClass.simpleName} started ${intent.component?.className}, not $className" }
        val cls = Class.forName(className).asSubclass(Activity::class.java)
        // An activity that finished itself, such as the splash, is torn down as a device would do.
        return start(cls, intent).also { if (from.isFinishing) destroy(from) }
    }

    /** The lifecycle controller of an activity started here (pause, stop, resume it as the device would). */
    fun lifecycle(activity: Activity): ActivityController<out Activity> = running.first { it.get() === activity }

    /** Pauses, stops and destroys [activity] as the device does once it is finished or the test is over. */
    fun destroy(activity: Activity) {
        val controller = running.firstOrNull { it.get() === activity } ?: return
        running.remove(controller)
        // Each step runs on its own, so one that throws, or an activity already past a state, does
        // not stop the teardown.
        runCatching { controller.pause() }
        runCatching { controller.stop() }
        runCatching { controller.destroy() }
    }

    private fun start(cls: Class<out Activity>, intent: android.content.Intent): Activity =
            Robolectric.buildActivity(cls, intent).also { running += it }.setup().get()

    /** The router of HomeActivity (Conductor gives back the one attached to the container). */
    fun mainRouter(home: Activity): Router =
            Conductor.attachRouter(home, home.findViewById(R.id.home_controller_container), null)

    /** Whether the root controller of [router] (HomeController) has its first tab, the feed, on its child router. */
    fun feedUp(router: Router) = root(router)?.childRouters?.any { root(it) != null } == true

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
        // A hidden view hides its whole subtree; INVISIBLE and GONE are both skipped.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    /** The first view under [root], in view order, whose text [matches]. */
    fun withText(root: View, matches: (String) -> Boolean): View? = if ((root as? TextView)?.text?.toString()?.let(matches) == true) root
            else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withText(g.getChildAt(it), matches) } }

    /** Clicks the view under [root] that shows [text], or the nearest of its parents that takes clicks. */
    fun tap(root: View, text: String) {
        var view = withText(root) { it == text } ?: error("no \"$text\" in ${visibleTexts(root)}")
        // The climb stops at the top view even without a listener, and that view is clicked.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Draws [view] into a PNG. */
    fun screenshot(view: View, png: File) {
        // createBitmap throws for a view of zero width or height, such as one that is not laid out
        // yet.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // This creates the output directory when it does not exist yet.
        png.absoluteFile.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
