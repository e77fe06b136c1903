/*
 * Robolectric tests that sign a user in through hostHome with LocalTree seed data, then open story
 * reader or video watcher controllers on HomeActivity's main router. They drive those controllers
 * with clicks and synthetic touches, and poll with StartApp.runUntil until texts, the backstack or
 * LocalTree values settle before asserting. The hosted activity controller and home are the shared
 * state. closeHome runs before and after every test, so each test starts with hosted null.
 * signedIn must run before anything that touches router, because router reads home.
 */
package com.belteto.belteto.jobs

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.activities.VideoActivity
import com.belteto.belteto.ui.controllers.scenes.ChatController
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import com.belteto.belteto.ui.controllers.scenes.StoriesWatcherController
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.google.firebase.database.LocalTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs D1–D7 and E1–E7: reading stories and video episodes, each from HomeActivity with a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReadingJobsTest {
    /**
     * Only signedIn sets this, and the router getter reads it, so any router call before signedIn
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var home: HomeActivity
    private val router get() = StartApp.mainRouter(home)

    /** The seed tree (with [seed]'s changes), [uid] signed in and in memory (as the start leaves them), HomeActivity up with HomeController. */
    private fun signedIn(uid: String = "uid_theo", seed: () -> Unit = {}) {
        // The seed runs before inAppMessage is cleared, so a seed that sets inAppMessage is
        // overridden.
        hosted = hostHome(uid) {
            seed()
            // An in-app message already seen: HomeController would put it over the story
            LocalTree.set("users/$uid/inAppMessage", null)
        }
        home = hosted!!.get()
    }

    private var hosted: ActivityController<HomeActivity>? = null

    /** Each test closes its activity and empties the event bus (the app's statics outlive a test in the sandbox). */
    @Before @After fun closeHome() {
        // This calls the top-level closeHome that takes the controller; the member has no
        // parameters, so it is a different overload.
        closeHome(hosted)
        hosted = null
    }


    /**
     * This returns the same controller typed as C, so callers keep access to subclass members such
     * as isAttached.
     */
    private fun <C : Controller> open(controller: C): C = router.open(controller)

    private fun reader(storyId: String) = open(StoriesReaderController(Bundlify { put(StoriesReaderController.ARG_STORY_ID, storyId) }.bundle))

    /**
     * view!! throws while the controller has no view, so callers read texts only inside or after a
     * runUntil poll.
     */
    private fun texts(controller: Controller) = StartApp.visibleTexts(controller.view!!)

    /**
     * Down and up share the same downTime at (10, 10) in the view's own coordinates. The wait
     * between them has a condition that never holds, so it lasts the whole holdMs: 0 gives a tap
     * and 1_000 a long press.
     */
    private fun gesture(view: View, holdMs: Long) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        StartApp.runUntil(holdMs) { false }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /**
     * This is a hold of 0 ms: the up event is sent right after the down, on the reader's swipe
     * surface.
     */
    private fun strike(reader: StoriesReaderController) = gesture(reader.view!!.findViewById(R.id.stories_reader_swipe_surface), 0)

    @Test fun d1_readingAStoryShowsItsTitleAndTheLinesReadBefore() {
        signedIn()
        val reader = reader("ws_night_shift_1")
        // The poll waits for the last of the four lines, so the assertions below see the whole
        // revealed text.
        StartApp.runUntil { "Check the tape in booth two." in texts(reader) }
        val shown = texts(reader)
        assertTrue(shown.toString(), "Night Shift, Part 1" in shown)
        val lines = listOf("You're on the air. Who is this?", "It's me. Don't hang up.", "Sam? You've been gone three years.",
                "Check the tape in booth two.")
        // Filtering keeps the order and any duplicates, so equality means each line appears
        // exactly once and in this order.
        assertEquals(lines, shown.filter { it in lines })
    }

    @Test fun d3_longPressAutoStrikesTheLinesOneAfterAnother() {
        signedIn()
        val reader = reader("ws_lighthouse")
        StartApp.runUntil { "The Last Lighthouse Keeper" in texts(reader) }
        // A 1 s hold on the swipe surface, with no further touches, must reveal all three lines.
        gesture(reader.view!!.findViewById(R.id.stories_reader_swipe_surface), 1_000)
        // runUntil returns whether its condition held, so a timeout fails here instead of passing
        // silently.
        assertTrue(StartApp.runUntil { "The ships do." in texts(reader) })
        assertTrue(listOf("Dear sea, the lamp is lit again.", "Nobody reads your letters.").all { it in texts(reader) })
        // This waits for the stored count, then asserts it, so a slow write fails with the value
        // found.
        StartApp.runUntil { number("users/uid_theo/linesRevealed/ws_lighthouse") == 3L }
        assertEquals(3L, number("users/uid_theo/linesRevealed/ws_lighthouse"))
    }

    /** D5: at the end of a story read before, the like button likes it, then unlikes it (the backend counts both). */
    @Test fun d5_likeButtonAtTheEndOfAStoryLikesAndUnlikes() {
        // Three revealed lines is the count d3 ends with for this story, so the reader opens at
        // its end with the like button.
        signedIn { LocalTree.set("users/uid_theo/linesRevealed/ws_lighthouse", 3L) }
        val reader = reader("ws_lighthouse")
        StartApp.runUntil { reader.view?.findViewById<View>(R.id.item_end_of_story_like_button) != null }
        val like = reader.view!!.findViewById<View>(R.id.item_end_of_story_like_button)
        like.performClick()
        // The count goes from 1 to 2 on like and back to 1 on unlike, so the seed tree must hold 1
        // for this story.
        StartApp.runUntil { number("likesCount/ws_lighthouse") == 2L }
        assertEquals(true, LocalTree.get("likedStories/uid_theo/ws_lighthouse"))
        like.performClick()
        StartApp.runUntil { number("likesCount/ws_lighthouse") == 1L }
        assertEquals(null, LocalTree.get("likedStories/uid_theo/ws_lighthouse"))
    }

    /** D7: a finished episode shows its comment count and the next-episode button; the comments button opens the chat. */
    @Test fun d7_nextEpisodeButtonOpensTheNextEpisodeAndCommentsOpenTheChat() {
        signedIn()
        val reader = reader("ws_night_shift_1")
        // The lookup is repeated on each call, because the reader's view is re-read after the chat
        // is popped.
        val next = { reader.view!!.findViewById<View>(R.id.stories_reader_next_episode_container) }
        StartApp.runUntil { next().visibility == View.VISIBLE }
        assertEquals("2", reader.view!!.findViewById<TextView>(R.id.stories_reader_comments_count).text.toString())
        reader.view!!.findViewById<View>(R.id.stories_reader_comments_button).performClick()
        StartApp.runUntil { router.backstack.last().controller() is ChatController }
        val chat = router.backstack.last().controller() as ChatController
        // The story id reaches the chat nested two bundles deep in its arguments.
        assertEquals("ws_night_shift_1", chat.args.getBundle("react.native.initial.props")!!.getBundle("data")!!.getString("fbId"))
        router.popCurrentController()
        // Clicks below go through reader.view, so the test waits until the reader is attached
        // again after the pop.
        StartApp.runUntil { reader.isAttached }
        reader.view!!.findViewById<View>(R.id.stories_reader_next_episode).performClick()
        // The first reader stays in the backstack, so the new episode is told apart by identity
        // (!==).
        StartApp.runUntil { (router.backstack.last().controller() as? StoriesReaderController)?.let { it !== reader } == true }
        val episode2 = router.backstack.last().controller() as StoriesReaderController
        assertTrue(StartApp.runUntil { "Night Shift, Part 2" in texts(episode2) })
    }

    /**
     * Every watcher call waits for the ws_harbor_1 title, so it only suits that story.
     */
    private fun watcher(storyId: String) = open(StoriesWatcherController(Bundlify { put(StoriesReaderController.ARG_STORY_ID, storyId) }.bundle))
            .also { watcher -> StartApp.runUntil { "Harbor Lights: Dawn" in texts(watcher) } }

    /** E1: the play button of a video episode starts VideoActivity full screen with the story and the progress kept for it. */
    @Test fun e1_playButtonStartsTheVideoFullScreenWithTheStoryAndItsProgress() {
        signedIn { LocalTree.set("users/uid_theo/storiesProgress/ws_harbor_1", 0.25) }
        val watcher = watcher("ws_harbor_1")
        watcher.view!!.findViewById<View>(R.id.story_watcher_play_button).performClick()
        var started: Intent? = null
        // The elvis keeps the first intent found, because each nextStartedActivity call takes an
        // intent off the queue.
        StartApp.runUntil { started = started ?: shadowOf(home.application).nextStartedActivity; started != null }
        assertEquals(VideoActivity::class.java.name, started!!.component!!.className)
        // The story is read as either a Serializable or a Parcelable extra, and either one passes.
        assertEquals("ws_harbor_1", (started!!.getSerializableExtra("story") ?: started!!.getParcelableExtra<FeedStoryModel>("story"))
                .let { (it as FeedStoryModel).id })
        // A default of -1.0 separates a missing extra from a real 0.0; the tolerance is 1e-9.
        assertEquals(0.25, started!!.getDoubleExtra("story.remote.progress", -1.0), 1e-9)
    }

    /** E2: the watcher puts the host's cast button in its toolbar; with no cast device the casting banner stays hidden. */
    @Test fun e2_castButtonIsShownAndWithoutADeviceNothingIsCast() {
        signedIn()
        val watcher = watcher("ws_harbor_1")
        val container = watcher.view!!.findViewById<ViewGroup>(R.id.story_watcher_media_route_button_container)
        // The identity check means the host's own button is placed in the toolbar, not a copy.
        assertTrue(container.getChildAt(0) === home.mediaRouteButton)
        assertEquals(false, home.isChromecastReady)
        assertEquals(View.GONE, watcher.view!!.findViewById<View>(R.id.story_watcher_cast_info_container).visibility)
    }

    /**
     * Any Number becomes a Long, so an Int, Long or Double 3 all equal 3L; a missing or
     * non-numeric value gives null.
     */
    private fun number(path: String) = (LocalTree.get(path) as? Number)?.toLong()
}

