package com.belteto.belteto

import org.junit.Before
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric as a device would: App, the launcher (SplashActivity), the
 * session, then HomeActivity with HomeController and its feed tab, over the backend (AppTestEnvironment)
 * and the seeded database stand-in. Prints the activity, the controllers on the routers and the texts on
 * screen, and writes a PNG of the screen (target/screen.png, or -Dlaunch.png=FILE).
 * Not matched by Surefire's default includes, so `mvn test` skips it; run it with
 *   mvn -B test-compile exec:exec@launch      or      mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {

    /**
     * This is the same first-run state as StartTest: no account, no user in memory, seed data.
     */
    @Before
    fun firstRun() = StartApp.firstRun()

    @Test
    fun launch() {
        val splash = StartApp.launch()
        println("=== ${splash.javaClass.name} started ===")
        // On failure, the splash screen's texts show what held it there, such as a dialog.
        val home = StartApp.follow(splash, StartApp.HOME)
                ?: error("${splash.javaClass.simpleName} did not start HomeActivity; on screen: ${StartApp.visibleTexts(splash.window.decorView)}")

        // The feed tab is up when HomeController's child router has its root
        val router = StartApp.mainRouter(home)
        StartApp.runUntil { StartApp.feedUp(router) }
        // and the feed gets three more seconds to fill
        StartApp.runUntil(3_000) { false }

        val root = home.window.decorView
        println("=== ${home.javaClass.name} on screen ===")
        println("--- controllers on the routers ---")
        StartApp.controllers(router).forEach(::println)
        println("--- texts on screen ---")
        StartApp.visibleTexts(root).forEach(::println)
        // A relative path is resolved against the working directory.
        val png = File(System.getProperty("launch.png", "target/screen.png"))
        StartApp.screenshot(root, png)
        println("=== screenshot: ${png.path} (${root.width}x${root.height}) ===")
    }

    companion object {
        /** The same from `java -cp <test class path> com.belteto.belteto.LaunchApp` (pom.xml: exec:exec@launch). */
        @JvmStatic
        fun main(args: Array<String>) {
            // This must be set before JUnit starts Robolectric, which reads it when it loads its
            // Android jars.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(LaunchApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // The exit status is 1 on any failure, so a script can check it.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
