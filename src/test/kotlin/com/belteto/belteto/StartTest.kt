package com.belteto.belteto

import backend.Backend
import com.belteto.belteto.global.globalCurrentUser
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.LocalTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs A1, A3, A4, A5: from the launcher to the home screen, through the app's own classes. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun firstRun() = StartApp.firstRun()

    /**
     * A1 App, A3 the session (an anonymous account on a first run, its user in the database),
     * A4 HomeActivity, A5 HomeController at its root with the feed on its child router.
     */
    @Test
    fun a1_a3_a4_a5_splashStartsTheSessionAndHomeShowsTheFeed() {
        assertEquals("com.belteto.belteto.App", RuntimeEnvironment.getApplication().javaClass.name)

        val splash = StartApp.launch()
        val home = StartApp.follow(splash, StartApp.HOME)
        assertNotNull("SplashActivity did not start HomeActivity; on screen: ${StartApp.visibleTexts(splash.window.decorView)}", home)
        // The splash screen finishes itself once it has started HomeActivity.
        assertTrue(splash.isFinishing)

        val account = FirebaseAuth.getInstance().currentUser
        assertNotNull(account)
        assertTrue(account!!.isAnonymous)
        assertNotNull(LocalTree.get("users/${account.uid}"))

        val router = StartApp.mainRouter(home!!)
        assertEquals("HomeController", StartApp.root(router)?.javaClass?.simpleName)
        val feed = StartApp.runUntil {
            StartApp.root(router)!!.childRouters.any { StartApp.root(it)?.javaClass?.simpleName == "StoriesFeedWrapperController" }
        }
        assertTrue("no feed under HomeController: ${StartApp.controllers(router)}", feed)
    }

    /** A3: a later launch resumes the session the first one left (no second anonymous account is made). */
    @Test
    fun a3_aLaterLaunchResumesTheSession() {
        StartApp.follow(StartApp.launch(), StartApp.HOME)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The user keys are recorded before the second launch for comparison.
        val users = (LocalTree.get("users") as Map<*, *>).keys
        // A new process keeps no user in memory
        globalCurrentUser = null

        // The signed-in account is kept between launches, since only firstRun resets LocalAuth.
        assertNotNull(StartApp.follow(StartApp.launch(), StartApp.HOME))
        assertEquals(uid, globalCurrentUser?.uid)
        // The same set of keys means no new user record was written.
        assertEquals(users, (LocalTree.get("users") as Map<*, *>).keys)
    }

    /** The network check reaches the backend's host (belteto.api.url); with nothing listening there the app says so. */
    @Test
    fun withTheNetworkDownSplashShowsTheNoNetworkAnswer() {
        // The backend is stopped before launch so the splash screen's network check fails.
        Backend.stop()

        val splash = StartApp.launch()
        val shown = StartApp.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("no dialog; on screen: ${StartApp.visibleTexts(splash.window.decorView)}", shown)
        val texts = StartApp.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue("dialog texts: $texts", "No internet connection" in texts)
        // Without a network, the splash screen starts no activity.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
