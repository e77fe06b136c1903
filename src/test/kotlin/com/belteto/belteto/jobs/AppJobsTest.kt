package com.belteto.belteto.jobs

import android.app.Activity
import android.os.Looper
import android.view.View
import backend.Backend
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.StoryLoadEvent
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.exceptions.ExceptionHandler
import com.belteto.belteto.global.globalCounter
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.FeedMethodsModule
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.amplitude.api.Amplitude
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs A6–A12 and M1, M3, M5, M6 (A1, A3–A5: StartTest; M7: NotificationJobsTest), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {

    /**
     * Set by start. Every helper reads them, so a test must call start before using any helper.
     */
    private lateinit var home: Activity
    private lateinit var router: Router

    /** The start as the README runs it, signed in as [email] (a seeded user) or anonymous, up to the feed. */
    private fun start(email: String? = null, uid: String? = null) {
        StartApp.firstRun()
        if (email != null) {
            LocalAuth.createAccount(email, "secret12", uid)
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret12")
            StartApp.runUntil { FirebaseAuth.getInstance().currentUser != null }
        }
        home = StartApp.launchHome()
        router = StartApp.mainRouter(home)
        assertTrue(StartApp.feedUp(router))
    }

    /**
     * HomeController is the main router's root, and its first child router holds the tabs. feed is
     * the root of the first child router that has one.
     */
    private fun homeController() = StartApp.root(router) as HomeController
    private fun feed(): Controller? = StartApp.root(router)?.childRouters?.mapNotNull { StartApp.root(it) }?.firstOrNull()
    private fun tabs(): Router = homeController().childRouters.first()
    /**
     * The class name of the controller on top of r's backstack, or null when the backstack is
     * empty.
     */
    private fun top(r: Router) = r.backstack.lastOrNull()?.controller()?.javaClass?.simpleName
    /**
     * performClick returns true only when a click listener ran, so tapping a view that does
     * nothing fails the test.
     */
    private fun tap(id: Int) = assertTrue(home.findViewById<View>(id).performClick())
    private fun texts() = StartApp.visibleTexts(home.window.decorView)
    /**
     * Moves the main looper's clock forward without real waiting, unlike StartApp.runUntil. m5
     * uses it to pass 16 seconds of app time at once.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun uid() = FirebaseAuth.getInstance().currentUser!!.uid

    @Test
    fun a6_theSessionFollowsTheUserTheStaffAndTheConfigurationInTheDatabase() {
        start()
        // The seeded staff lists: the verified users are compared sorted, so their order does not
        // matter.
        assertEquals(listOf("uid_maya", "uid_raf"), globalVerifiedUsers!!.sorted())
        assertEquals(listOf("uid_ines"), globalModeratorUsers)

        assertTrue(StartApp.runUntil { globalCurrentUser?.uid == uid() })
        // One update writes a new moderator and this user's username. Each is then awaited on its
        // own global.
        LocalTree.update(mapOf("moderators/uid_theo" to true, "users/${uid()}/username" to "nightowl"))
        assertTrue("user: ${globalCurrentUser?.uid}/${globalCurrentUser?.username}", StartApp.runUntil { globalCurrentUser?.username == "nightowl" })
        assertTrue("moderators: $globalModeratorUsers", StartApp.runUntil { globalModeratorUsers!!.contains("uid_theo") })
    }

    @Test
    fun a7_theTabsOpenSearchAndForumAndTheProfileTabAsksAnAnonymousUserToSignUp() {
        start()
        tap(R.id.action_menu_search)
        assertTrue(StartApp.runUntil { top(tabs()) == "SearchController" })
        tap(R.id.action_menu_forum)
        assertTrue(StartApp.runUntil { top(tabs()) == "ForumController" })
        tap(R.id.action_menu_feed)
        // Back on the feed tab, the tabs router is down to one controller, so search and forum
        // were not left stacked on it.
        assertTrue(StartApp.runUntil { tabs().backstackSize == 1 })

        tap(R.id.action_menu_profile)
        // For an anonymous user, the profile tab puts the sign-up screen on the main router, not
        // on the tabs router.
        assertTrue(StartApp.runUntil { top(router) == "LoginSignupHomeController" })
    }

    @Test
    fun a8_theWriteButtonOpensTheWriteMenuAndItsSoloEntryTheSeriesHome() {
        start("maya@example.com", "uid_maya")
        tap(R.id.bottom_nav_write_story_button)
        assertTrue(StartApp.runUntil { home.findViewById<View>(R.id.write_story_menu_container).visibility == View.VISIBLE })

        tap(R.id.write_story_series_menu_button)
        assertTrue(StartApp.runUntil { top(router) == "WriteStorySeriesHomeController" })
    }

    @Test
    fun a8_anAnonymousWriterIsAskedToSignUpAndAWriterWithoutAPictureToAddOne() {
        start()
        tap(R.id.bottom_nav_write_story_button)
        assertTrue(StartApp.runUntil { top(router) == "LoginSignupHomeController" })

        // Calling start again in the same test runs firstRun, which destroys the first home and
        // reloads the seed, so theo starts fresh.
        start("theo@example.com", "uid_theo")
        // With an empty userimage, awaited in memory before the tap, the write button leads to the
        // profile tab instead of the write menu.
        LocalTree.set("users/uid_theo/userimage", "")
        assertTrue(StartApp.runUntil { globalCurrentUser?.userImage == "" })
        tap(R.id.bottom_nav_write_story_button)
        assertTrue(StartApp.runUntil { top(tabs()) == "UserProfileWrapperController" })
    }

    @Test
    fun a9_aNewerVersionInTheConfigurationPromptsAnUpdate() {
        start()
        // A second of run time with the seeded configuration shows no dialog, so the dialog below
        // comes from the higher version number.
        StartApp.runUntil(1_000) { false }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)

        LocalTree.set("app_configurations/android_latest_version", "99.0.0.0")
        assertTrue(StartApp.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val texts = StartApp.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue("$texts", home.getString(R.string.update_available) in texts)
    }

    @Test
    fun a10_backClosesTheWriteMenuAndAnOpenTabIsPoppedBackTo() {
        start("maya@example.com", "uid_maya")
        tap(R.id.action_menu_search)
        tap(R.id.action_menu_forum)
        assertTrue(StartApp.runUntil { top(tabs()) == "ForumController" })
        tap(R.id.action_menu_search)
        // Choosing search again leaves two controllers on the tabs router, with search on top.
        assertTrue(StartApp.runUntil { top(tabs()) == "SearchController" && tabs().backstackSize == 2 })

        tap(R.id.bottom_nav_write_story_button)
        val menu = home.findViewById<View>(R.id.write_story_menu_container)
        assertTrue(StartApp.runUntil { menu.visibility == View.VISIBLE })
        // This back press only closes the write menu; the tabs router keeps search on top.
        home.onBackPressed()
        assertTrue(StartApp.runUntil { menu.visibility != View.VISIBLE })
        assertEquals("SearchController", top(tabs()))
    }

    @Test
    fun a11_aDeletedAccountRestartsTheAppFromTheSplash() {
        start()
        // Removing this user's node must lead to exactly one started intent: the splash, carrying
        // the delete-account flag.
        val next = restartAfter(home) { LocalTree.set("users/${uid()}", null) }.single()
        assertEquals(StartApp.SPLASH, next.component!!.className)
        assertTrue(next.getBooleanExtra("is.delete.account", false))
    }

    @Test
    fun a12_aStoryLoadEventOpensTheStoryInTheReader() {
        start()
        KBus.post(StoryLoadEvent("ws_lighthouse", ReasonToLoadStory.REASON_FEED_OPEN_STORY))
        assertTrue(StartApp.runUntil { top(router) == "StoriesReaderController" })
    }

    @Test
    fun m1_theSignedInUserIsIdentifiedToAnalytics() {
        start("maya@example.com", "uid_maya")
        assertTrue(StartApp.runUntil { Amplitude.getInstance().userId == "uid_maya" })
    }

    @Test
    fun m3_theBackendKnowsTheUserFromTheRequestsToken() {
        start()
        // The backend records an app open under this uid, so the user was known from the request.
        assertTrue(StartApp.runUntil { LocalTree.get("userDetails/${uid()}/appOpened/count") != null })
        assertEquals("android", LocalTree.get("userDetails/${uid()}/appOpened/platform"))
    }

    @Test
    fun m5_theTimeAFullScreenVideoWasWatchedIsReported() {
        start("maya@example.com", "uid_maya")
        // The feed controller's own child router needs a root before its React Native module can
        // be reached.
        assertTrue(StartApp.runUntil { feed()!!.childRouters.firstOrNull()?.let { StartApp.root(it) } != null })
        val feedMethods = (StartApp.root(feed()!!.childRouters.first()) as BaseMvpReactNativeController<*, *>)
                .reactInstanceManager!!.getNativeModule("RNFeedMethods") as FeedMethodsModule
        val story = Gson().toJson(LocalTree.get("web_stories/ws_harbor_1"))

        feedMethods.showVideoInFullScreen(story, 0.0, false)
        // After 16 seconds of looper time globalCounter holds 15. The second call then leads to
        // that count being written to the user's usageTime.
        idleFor(16_000)
        val watched = globalCounter
        assertEquals(15, watched)
        feedMethods.showVideoInFullScreen(story, 0.0, false)
        assertTrue(StartApp.runUntil { (LocalTree.get("userDetails/uid_maya/usageTime") as? Number)?.toInt() == watched })
    }

    @Test
    fun m6_aPostedErrorIsShownAndALostConnectionKeepsTheWriteMenuShut() {
        start("maya@example.com", "uid_maya")
        // The error goes through the container's ExceptionHandler and must show up as a text on
        // the home screen.
        Kodein.global.direct.instance<ExceptionHandler>().postError("Something went wrong")
        assertTrue(StartApp.runUntil { "Something went wrong" in texts() })

        Backend.stop()
        // With the backend stopped, the network status turns false, and the write button then
        // keeps the menu shut through a second of run time.
        assertTrue(StartApp.runUntil { !globalNetworkStatus })
        tap(R.id.bottom_nav_write_story_button)
        StartApp.runUntil(1_000) { false }
        assertTrue(home.findViewById<View>(R.id.write_story_menu_container).visibility != View.VISIBLE)
        // Once the backend is started again, the network status must turn back to true.
        Backend.start()
        assertTrue(StartApp.runUntil { globalNetworkStatus })
    }
}
