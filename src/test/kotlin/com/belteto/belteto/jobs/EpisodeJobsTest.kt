package com.belteto.belteto.jobs

import android.os.SystemClock
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.ui.controllers.scenes.StoriesFeedController
import com.belteto.belteto.ui.controllers.scenes.StoriesWatcherController
import com.google.gson.Gson
import jonathanfinerty.once.Once
import android.content.Intent
import cn.jzvd.JZUserAction
import cn.jzvd.JZVideoPlayer
import com.belteto.belteto.ui.activities.VideoActivity
import com.belteto.belteto.ui.controllers.scenes.BallotDialogController
import com.belteto.belteto.ui.controllers.scenes.StoriesSuggestionsController
import com.belteto.belteto.ui.controllers.scenes.TrackListDialogController
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bluelinelabs.conductor.Controller
import com.google.firebase.database.LocalTree
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Jobs D2, D4, D6 and E3–E7: striking, buying and shelving episodes, and the video episode's extras, each from HomeActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EpisodeJobsTest {
    private lateinit var home: HomeActivity
    /**
     * A getter, so every use resolves the router of the current home.
     */
    private val router get() = StartApp.mainRouter(home)
    private var hosted: ActivityController<HomeActivity>? = null

    /**
     * The seed tree (with [seed]'s changes), [uid] signed in and in memory, HomeActivity up with HomeController.
     * The user got the first-time Blaze before (so no grant changes the balance while a test runs).
     */
    private fun signedIn(uid: String = "uid_theo", seed: () -> Unit = {}) {
        hosted = hostHome(uid) {
            // With no in-app message, no badge opens on top of the screens under test.
            LocalTree.set("users/$uid/inAppMessage", null)
            LocalTree.set("blazeGrants/$uid/firstTimeBlaze", 1L)
            seed()
        }
        home = hosted!!.get()
    }

    /** Each test closes its activity and empties the event bus (the app's statics outlive a test in the sandbox). */
    @Before @After fun closeHome() {
        // This also runs before each test, so a test never starts on an activity or events left
        // behind by the one before it. hosted is reset so that it is closed only once.
        closeHome(hosted)
        hosted = null
    }


    private fun <C : Controller> open(controller: C): C = router.open(controller)

    private fun reader(storyId: String, title: String) = open(StoriesReaderController(Bundlify { put(StoriesReaderController.ARG_STORY_ID, storyId) }.bundle))
            .also { reader -> StartApp.runUntil { title in texts(reader) && reader.presenter.storyHasFinishedLoading() } }

    private fun texts(controller: Controller) = controller.view?.let { StartApp.visibleTexts(it) }.orEmpty()

    private var lastTap = 0L

    /** A tap on the reader's strike surface, once the surface takes taps again and the last tap can't make it a double tap. */
    private fun strike(reader: StoriesReaderController) {
        val view = reader.view!!.findViewById<View>(R.id.stories_reader_swipe_surface)
        // Taps wait until more than the double-tap timeout has passed since the previous one, so
        // that two strikes in a row are never read as one double tap.
        StartApp.runUntil { view.isEnabled && view.isShown && SystemClock.uptimeMillis() - lastTap > ViewConfiguration.getDoubleTapTimeout() }
        // The down time is stored before the events are sent, so the next strike's wait counts
        // from this tap.
        val down = SystemClock.uptimeMillis().also { lastTap = it }
        // Both events share the same down time, which ties them into one gesture. The point (10,
        // 10) lies inside the surface's top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /**
     * The tree can return a Long or a Double, so values are compared as Double. The result is null
     * when the path is absent or does not hold a number.
     */
    private fun number(path: String) = (LocalTree.get(path) as? Number)?.toDouble()

    /** D2: on a story bought before, a tap reveals the first line, saves the progress and posts the strike (counted by the backend). */
    @Test fun d2_tapRevealsTheNextLineSavesProgressAndPostsTheStrike() {
        signedIn { LocalTree.set("purchases/uid_theo/ws_lighthouse", mapOf("price" to 10L, "at" to 1L)) }
        // Read before the tap, so the check below counts only this strike.
        val strikes = number("userDetails/uid_theo/strikesCount")!!
        val reader = reader("ws_lighthouse", "The Last Lighthouse Keeper")
        strike(reader)
        assertTrue(StartApp.runUntil { "Dear sea, the lamp is lit again." in texts(reader) })
        // Waits until the progress is saved, so the reads below see the writes made by the strike.
        assertTrue(StartApp.runUntil { number("users/uid_theo/storiesProgress/ws_lighthouse") != null })
        assertEquals(1.0, number("users/uid_theo/linesRevealed/ws_lighthouse"))
        // One revealed line out of three gives 1/3, which is a floating-point fraction, so it is
        // compared with a tolerance.
        assertEquals(1.0 / 3, number("users/uid_theo/storiesProgress/ws_lighthouse")!!, 1e-9)
        assertTrue(StartApp.runUntil { number("userDetails/uid_theo/strikesCount") == strikes + 1 })
        assertEquals(1.0, number("archiveLinesRevealed/ws_lighthouse"))
    }

    /** D4 (enough Blaze): the first tap buys the story for its price, records the purchase and opens its first line. */
    @Test fun d4_enoughBlazeBuysTheStoryAndOpensIt() {
        signedIn()
        val balance = number("users/uid_theo/points")!!
        val reader = reader("ws_lighthouse", "The Last Lighthouse Keeper")
        strike(reader)
        assertTrue(StartApp.runUntil { "Dear sea, the lamp is lit again." in texts(reader) })
        assertEquals(balance - 10, number("users/uid_theo/points"))
        assertEquals(10.0, number("purchases/uid_theo/ws_lighthouse/price"))
    }

    /** D4 (too little Blaze): the backend refuses, the reader closes and the empty-Blaze dialog tells the balance and the price; nothing is paid. */
    @Test fun d4_tooLittleBlazeShowsTheEmptyBlazeDialog() {
        // A balance of 3 is below the story's price of 10.
        signedIn { LocalTree.set("users/uid_theo/points", 3L) }
        val reader = reader("ws_lighthouse", "The Last Lighthouse Keeper")
        strike(reader)
        assertTrue(StartApp.runUntil { router.backstack.any { it.controller() is EmptyBlazeDialogController } })
        val dialog = router.backstack.last().controller() as EmptyBlazeDialogController
        // Both values are compared as one pair, so a failure shows the balance and the price
        // together.
        assertEquals(3L to 10L, dialog.args.getLong("buy.blaze.balance") to dialog.args.getLong("buy.blaze.needed"))
        assertTrue(router.backstack.none { it.controller() is StoriesReaderController })
        assertEquals(3.0, number("users/uid_theo/points"))
        assertEquals(null, LocalTree.get("purchases/uid_theo/ws_lighthouse"))
    }

    /** D6: the first line puts the episode on the reading shelf and marks it the series' latest; the last line moves it to the read shelf. */
    @Test fun d6_readingMovesTheEpisodeFromTheReadingShelfToTheReadShelf() {
        signedIn("uid_ines")
        val reader = reader("ws_night_shift_1", "Night Shift, Part 1")
        for (line in 1..4) {
            strike(reader)
            // Each tap waits for its line to be saved, so every strike follows the save of the
            // previous one.
            assertTrue(StartApp.runUntil { number("users/uid_ines/linesRevealed/ws_night_shift_1") == line.toDouble() })
            if (line == 1) {
                assertTrue(StartApp.runUntil { LocalTree.get("readingStories/uid_ines/ws_night_shift_1") != null })
                assertEquals("Night Shift, Part 1", LocalTree.get("readingStories/uid_ines/ws_night_shift_1/title"))
                assertTrue(StartApp.runUntil { LocalTree.get("users/uid_ines/lastSerieStoryRead/night_shift") != null })
                assertEquals("ws_night_shift_1", LocalTree.get("users/uid_ines/lastSerieStoryRead/night_shift"))
            }
        }
        assertTrue(StartApp.runUntil { LocalTree.get("readStories/uid_ines/ws_night_shift_1") != null })
        assertEquals("Night Shift, Part 1", LocalTree.get("readStories/uid_ines/ws_night_shift_1/title"))
        assertTrue(StartApp.runUntil { LocalTree.get("readingStories/uid_ines/ws_night_shift_1") == null })
    }

    /** Opens the video-first episode [storyId] as the feed and search do (by id), once its video information is loaded. */
    private fun episode(storyId: String) = open(UnlockedVideoController(Bundlify { put(UnlockedVideoController.ARG_STORY_ID, storyId) }.bundle))
            .also { episode -> StartApp.runUntil { episode.presenter.hasInformationBeenLoaded() } }

    /** The next activity the app starts (VideoActivity, a link's viewer...). */
    private fun nextStarted(): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept
        // instead of being polled again.
        StartApp.runUntil { started = started ?: shadowOf(home.application).nextStartedActivity; started != null }
        // This is only reached when runUntil gave up without any activity being started.
        return started ?: error("no activity started")
    }

    private fun view(controller: Controller, id: Int) = controller.view!!.findViewById<View>(id)

    /** The player, once it reaches the end of the video, reports it to the listener the screen gave it. */
    private fun videoEnds(url: String) = (JZVideoPlayer::class.java.getDeclaredField("JZ_USER_EVENT").apply { isAccessible = true }
            .get(null) as JZUserAction).onEvent(JZUserAction.ON_AUTO_COMPLETE, url, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN)

    /** A second episode of Harbor Lights, like the first. */
    private fun seedSecondHarborEpisode() {
        // Map plus replaces the keys that repeat, so the copy keeps harbor_1's fields apart from
        // id, title, episode number and video URL.
        LocalTree.set("web_stories/ws_harbor_2", (LocalTree.get("web_stories/ws_harbor_1") as Map<*, *>) +
                mapOf("id" to "ws_harbor_2", "title" to "Harbor Lights: Noon", "episodeNumber" to "2", "vimeoVideoURL" to "https://video.invalid/harbor_2.mp4"))
        // The series order places ws_harbor_2 after ws_harbor_1, which is what the next-episode
        // button follows.
        LocalTree.set("series/harbor_lights/order", listOf("ws_harbor_1", "ws_harbor_2"))
        LocalTree.set("series/harbor_lights/stories/ws_harbor_2", 2L)
    }

    /**
     * E4: a video-first episode is bought on opening; play starts the video full screen; at its end the episode is marked
     * viewed and the next-episode button buys and shows the next one; at the end of the last one the suggestions open.
     */
    @Test fun e4_videoFirstEpisodeIsBoughtPlayedMarkedViewedAndLeadsToTheNextOne() {
        signedIn { seedSecondHarborEpisode() }
        val balance = number("users/uid_theo/points")!!
        val episode = episode("ws_harbor_1")
        // Opening alone costs the price of 10, before any button is pressed.
        assertEquals(balance - 10, number("users/uid_theo/points"))
        assertTrue(StartApp.runUntil { view(episode, R.id.unlocked_video_play_button).visibility == View.VISIBLE })
        // The author's name in the title opens the host's profile
        val title = view(episode, R.id.unlocked_video_toolbar_title) as TextView
        (title.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(title) }
        assertEquals("uid_raf", router.last<UserProfileWrapperController>().args.getString("user.id"))
        // Leaves the profile and returns to the episode.
        router.popCurrentController()
        view(episode, R.id.unlocked_video_play_button).performClick()
        assertEquals(VideoActivity::class.java.name, nextStarted().component!!.className)

        // The URL has to be harbor_1's, the video that is playing.
        videoEnds("https://video.invalid/harbor_1.mp4")
        assertTrue(StartApp.runUntil { LocalTree.get("userDetails/uid_theo/harbor_lightsSeries/ws_harbor_1/viewed") == true })
        assertEquals(View.VISIBLE, view(episode, R.id.unlocked_video_next_episode).visibility)
        view(episode, R.id.unlocked_video_next_episode).performClick()
        assertTrue(StartApp.runUntil { "Harbor Lights: Noon" in (view(episode, R.id.unlocked_video_toolbar_title) as TextView).text.toString() })
        // Two episodes at 10 each: the balance minus 20.
        assertEquals(balance - 20, number("users/uid_theo/points"))
        assertEquals(10.0, number("purchases/uid_theo/ws_harbor_2/price"))
        // The suggestions must be loaded before the last episode ends, since its end is what opens
        // them.
        assertTrue(StartApp.runUntil { episode.presenter.getStoriesSuggestions() != null })
        videoEnds("https://video.invalid/harbor_2.mp4")
        assertTrue(StartApp.runUntil { router.backstack.last().controller() is StoriesSuggestionsController })
    }

    /** E5: the poll of a viewed episode takes one vote (the option counted in a transaction, the user marked voted); reopened, it asks no more. */
    @Test fun e5_pollTakesOneVoteAndIsNotOfferedAgain() {
        signedIn {
            // Seeding the episode as viewed is what lets the poll be offered. The seeded counts (4
            // and 2) let the single vote show up as a difference.
            LocalTree.update(mapOf("web_stories/ws_harbor_1/hasPoll" to true, "web_stories/ws_harbor_1/createdAt" to System.currentTimeMillis(),
                    "web_stories/ws_harbor_1/poll" to mapOf("question" to "Sail at dawn?", "option1" to "Yes", "option2" to "No"),
                    "poll/ws_harbor_1" to mapOf("option1" to 4L, "option2" to 2L),
                    "userDetails/uid_theo/harbor_lightsSeries/ws_harbor_1/viewed" to true))
        }
        val episode = episode("ws_harbor_1")
        assertTrue(StartApp.runUntil { view(episode, R.id.unlocked_video_vote).visibility == View.VISIBLE })
        view(episode, R.id.unlocked_video_vote).performClick()
        // Waits for the controller on the backstack and also for its dialog to be showing, because
        // the ballot's views are read from the dialog.
        assertTrue(StartApp.runUntil { router.backstack.any { it.controller() is BallotDialogController } && ShadowDialog.getLatestDialog()?.isShowing == true })
        val ballot = ShadowDialog.getLatestDialog()
        ballot.findViewById<View>(R.id.ballot_dialog_first_option).performClick()
        ballot.findViewById<View>(R.id.ballot_dialog_vote).performClick()
        assertTrue(StartApp.runUntil { LocalTree.get("userDetails/uid_theo/harbor_lightsSeries/ws_harbor_1/voted") == true })
        assertTrue(StartApp.runUntil { view(episode, R.id.unlocked_video_vote).visibility != View.VISIBLE })
        // Option 1 goes from the seeded 4 to 5, and option 2 stays at 2.
        assertEquals(5.0 to 2.0, number("poll/ws_harbor_1/option1") to number("poll/ws_harbor_1/option2"))

        router.popController(episode)
        val again = episode("ws_harbor_1")
        // There is no wait here: episode() has already loaded the information, so the button has
        // to be hidden from the start.
        assertTrue(view(again, R.id.unlocked_video_vote).visibility != View.VISIBLE)
        // Still 5, so reopening the episode cast no second vote.
        assertEquals(5.0, number("poll/ws_harbor_1/option1"))
    }

    /** E6: the track list of an episode with songs lists them, and Listen opens the song's link. */
    @Test fun e6_trackListShowsTheSongsAndListenOpensTheLink() {
        signedIn {
            LocalTree.update(mapOf("web_stories/ws_harbor_1/songs" to listOf(mapOf("artist" to "The Gulls", "name" to "Low Tide", "url" to "https://music.invalid/low-tide")),
                    "userDetails/uid_theo/harbor_lightsSeries/ws_harbor_1/viewed" to true))
        }
        val episode = episode("ws_harbor_1")
        assertTrue(StartApp.runUntil { view(episode, R.id.unlocked_video_track_list).visibility == View.VISIBLE })
        view(episode, R.id.unlocked_video_track_list).performClick()
        assertTrue(StartApp.runUntil { router.backstack.any { it.controller() is TrackListDialogController } &&
                ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_episode_song_listen_button) != null })
        val tracks = ShadowDialog.getLatestDialog()
        // The track list shows each song as "artist - name".
        assertTrue("The Gulls - Low Tide" in StartApp.visibleTexts(tracks.window!!.decorView))
        tracks.findViewById<View>(R.id.item_episode_song_listen_button).performClick()
        val link = nextStarted()
        assertEquals(Intent.ACTION_VIEW to "https://music.invalid/low-tide", link.action to link.dataString)
    }

    /**
     * E3: a video with ads plays through the interstitial rules: no ad on the user's first check, then the ad span starts;
     * the ad network has no ad, so each play goes on to the video.
     */
    @Test fun e3_videoWithAdsGoesThroughTheInterstitialRulesAndPlaysWithoutAnAd() {
        signedIn { LocalTree.update(mapOf("web_stories/ws_harbor_1/adsTiming" to 30L, "web_stories/ws_harbor_1/adPlacementId" to "harbor")) }
        val watcher = open(StoriesWatcherController(Bundlify { put(StoriesReaderController.ARG_STORY_ID, "ws_harbor_1") }.bundle))
        assertTrue(StartApp.runUntil { "Harbor Lights: Dawn" in texts(watcher) })
        // Zero when "ads" was never marked done, so any later mark counts as newer.
        val spanBefore = Once.lastDone("ads")?.time ?: 0L
        // Both plays have to reach VideoActivity, the first with no ad on the first check and the
        // second with the ad network having none to show.
        repeat(2) {
            view(watcher, R.id.story_watcher_play_button).performClick()
            assertEquals(VideoActivity::class.java.name, nextStarted().component!!.className)
        }
        // Set per user by the first check of the interstitial rules.
        assertTrue(GlobalSharedPreferences.getBoolean("ads.uid_theo", false))
        assertTrue(Once.lastDone("ads")!!.time > spanBefore)
    }

    /** E7: the React Native feed's full-screen call for a video story starts VideoActivity with the story and the progress it had. */
    @Test fun e7_feedShowsAVideoFullScreen() {
        signedIn()
        // The seeded story is sent as JSON, the way the feed passes it, with 0.4 as its progress.
        router.screen<StoriesFeedController>().js("RNFeedMethods", "showVideoInFullScreen", Gson().toJson(LocalTree.get("web_stories/ws_harbor_1")), 0.4, false)
        val video = nextStarted()
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("ws_harbor_1", video.getParcelableExtra<FeedStoryModel>("story")!!.id)
        // The default of -1.0 makes a missing extra fail the comparison.
        assertEquals(0.4, video.getDoubleExtra("story.remote.progress", -1.0), 1e-9)
    }
}
