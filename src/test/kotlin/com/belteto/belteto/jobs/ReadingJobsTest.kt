package com.belteto.belteto.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import io.reactivex.Maybe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs D1–D7 and E1–E7: reading stories and video episodes, each from HomeActivity with a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReadingJobsTest {
    private lateinit var home: HomeActivity
    private val router get() = StartApp.mainRouter(home)

    /** The seed tree, [uid] signed in and in memory (as the start leaves them), HomeActivity up with HomeController. */
    private fun signedIn(uid: String = "uid_theo") {
        StartApp.firstRun()
        val users: UserRepository = Kodein.global.direct.instance()
        users.signInWithCustomToken(LocalAuth.createCustomToken(uid)).wait()
        globalCurrentUser = users.getCurrentUserData().wait()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun <T : Any> Maybe<T>.wait(): T = test().also { t -> StartApp.runUntil { t.valueCount() + t.errorCount() > 0 } }
            .assertNoErrors().values().single()

    /** Pushes [controller] on the main router as the feed, search and notifications do. */
    private fun <C : Controller> open(controller: C): C {
        router.pushController(TransactionHelper.generateVerticalTransaction(controller))
        StartApp.runUntil { controller.isAttached }
        return controller
    }

    private fun reader(storyId: String) = open(StoriesReaderController(Bundlify { put(StoriesReaderController.ARG_STORY_ID, storyId) }.bundle))

    private fun texts(controller: Controller) = StartApp.visibleTexts(controller.view!!)

    private fun gesture(view: View, holdMs: Long) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        StartApp.runUntil(holdMs) { false }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    private fun strike(reader: StoriesReaderController) = gesture(reader.view!!.findViewById(R.id.stories_reader_swipe_surface), 0)

    @Test fun d1_readingAStoryShowsItsTitleAndTheLinesReadBefore() {
        signedIn()
        val reader = reader("ws_night_shift_1")
        StartApp.runUntil { "Check the tape in booth two." in texts(reader) }
        val shown = texts(reader)
        assertTrue(shown.toString(), "Night Shift, Part 1" in shown)
        val lines = listOf("You're on the air. Who is this?", "It's me. Don't hang up.", "Sam? You've been gone three years.",
                "Check the tape in booth two.")
        assertEquals(lines, shown.filter { it in lines })
    }

    /** D2 and D4 (enough Blaze): the first tap buys the story (10 of Theo's 35 Blaze) and shows its first line; each strike is posted and saved. */
    @Test fun d2_tapRevealsTheNextLinePostsTheStrikeAndSavesProgress() {
        signedIn()
        val reader = reader("ws_lighthouse")
        StartApp.runUntil { "The Last Lighthouse Keeper" in texts(reader) }
        strike(reader)
        StartApp.runUntil { LocalTree.get("users/uid_theo/linesRevealed/ws_lighthouse") != null }
        assertTrue("Dear sea, the lamp is lit again." in texts(reader))
        assertEquals(25L, (LocalTree.get("users/uid_theo/points") as Number).toLong())
        assertEquals(1L, (LocalTree.get("users/uid_theo/linesRevealed/ws_lighthouse") as Number).toLong())
        assertEquals(1.0 / 3, (LocalTree.get("users/uid_theo/storiesProgress/ws_lighthouse") as Number).toDouble(), 1e-9)
        StartApp.runUntil { LocalTree.get("archiveLinesRevealed/ws_lighthouse") != null }
        assertEquals(1L, (LocalTree.get("archiveLinesRevealed/ws_lighthouse") as Number).toLong())
        assertEquals(4L, (LocalTree.get("userDetails/uid_theo/strikesCount") as Number).toLong())
    }
}
