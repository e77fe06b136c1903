package com.belteto.belteto.jobs

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalActiveContest
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.adapters.models.SpecialEventInviteItem
import com.belteto.belteto.ui.controllers.scenes.*
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.facebook.react.bridge.Arguments
import com.google.firebase.database.LocalTree
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs C3–C7 and K1, K3, K4: search, the series page and its suggestions, the suggestions after a story, contests. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
class DiscoveryJobsTest {
    private lateinit var home: HomeActivity
    private lateinit var router: Router

    /** The seed tree (with [seed]'s changes), [uid] signed in and in memory, HomeActivity up with HomeController and its feed tab. */
    private fun homeAs(uid: String, seed: () -> Unit = {}) {
        // Every test here starts from the seed tree with the user's in-app message cleared.
        home = hostHome(uid) {
            // An in-app message already seen: the winner badge (K5) would cover the screens
            LocalTree.set("users/$uid/inAppMessage", null)
            seed()
        }.get()
        // The main router of HomeActivity, from which await looks for screens.
        router = StartApp.mainRouter(home)
    }

    /** The last [C] on the routers once it is attached. */
    private inline fun <reified C : Controller> await(timeoutMs: Long = 15_000): C = router.last(timeoutMs, attached = true)

    /**
     * Empty while the controller has no view.
     */
    private fun texts(c: Controller) = c.view?.let { StartApp.visibleTexts(it) }.orEmpty()

    /** Waits for the view [id] of [c] to be shown, then clicks it. */
    private fun click(c: Controller, id: Int) {
        // The view must be VISIBLE itself and isShown, meaning its ancestors are visible and it is
        // attached.
        val shown = { c.view?.findViewById<View>(id)?.takeIf { it.visibility == View.VISIBLE && it.isShown } }
        // The failure names the view's resource entry and lists the controller's visible texts.
        check(StartApp.runUntil { shown() != null }) { "no view ${home.resources.getResourceEntryName(id)}: ${texts(c)}" }
        // Looks the view up again, since it may have been rebound while waiting.
        shown()!!.performClick()
    }

    /** Pops [router]'s screens above [c] and waits for [c] to be back. */
    private fun backTo(c: Controller) {
        // Pops by identity until [c] is on top of its own router.
        while (c.router.backstack.last().controller() !== c) c.router.popCurrentController()
        // A popped-back controller reattaches asynchronously.
        StartApp.runUntil { c.isAttached }
    }

    private fun feedItem(id: String, type: String, item: com.facebook.react.bridge.WritableMap = Arguments.createMap()) =
            router.screen<StoriesFeedController>().js("RNFeedMethods", "itemTapped", id, type, "trending", "", item)

    private fun seriesPage(uid: String, seed: () -> Unit = {}): SeriesFeedController {
        // The series is opened as the feed bundle does it, from the trending feed.
        homeAs(uid, seed)
        feedItem("night_shift", "series")
        val series = await<SeriesFeedController>()
        // Both episodes must be listed before the page counts as loaded.
        StartApp.runUntil { texts(series).containsAll(listOf("Night Shift, Part 1", "Night Shift, Part 2")) }
        return series
    }

    /**
     * The fields of one invitation node in the database.
     */
    private fun invitation(from: String, username: String) = mapOf("title" to "Spring Tale", "description" to "A seed that refuses to grow.",
            "userId" to from, "username" to username, "category" to "fantasy", "eventId" to "ct_spring", "eventTitle" to "Spring Tales")

    /** uid_ines with pending invitations for the contest from [senders] (uid to username), once HomeController has shown them. */
    private fun invited(vararg senders: Pair<String, String>): SpecialEventInvitationsListController {
        // Each sender gets one invitation node under uid_ines, keyed by the sender's uid.
        homeAs("uid_ines") { senders.forEach { (uid, name) -> LocalTree.set("users/uid_ines/specialEvents/ct_spring/invitations/$uid", invitation(uid, name)) } }
        // HomeController opens the list on its own once it sees the invitations, which can take
        // longer than the default wait.
        val list = await<SpecialEventInvitationsListController>(20_000)
        // Waits for every sender's name, not just the first row.
        StartApp.runUntil { senders.all { (_, name) -> texts(list).any { name in it } } }
        return list
    }

    /** The button [id] of the invitation row that names [username]. */
    private fun inviteButton(list: Controller, username: String, id: Int): View {
        // Finds the text naming the sender, then climbs to its SpecialEventInviteItem row so the
        // button belongs to that invitation.
        var row = StartApp.withText(list.view!!) { username in it } ?: error("no invitation from $username: ${texts(list)}")
        while (row !is SpecialEventInviteItem) row = row.parent as View
        return row.findViewById(id)
    }

    @Test fun c3_searchResultsOpenTheStoryTheUserAndTheSeries() {
        homeAs("uid_maya")
        // The search tab is opened through the bottom bar, as a user would.
        home.findViewById<BottomNavigationViewEx>(R.id.bottom_nav_bar).selectedItemId = R.id.action_menu_search
        val search = await<SearchController>()
        search.js("RNFeedMethods", "itemTapped", "ws_lighthouse", "stories", "search", "", Arguments.createMap())
        assertEquals("ws_lighthouse", await<StoriesReaderController>().args.getParcelable<FeedStoryModel>("story.object")!!.id)
        // Back to the main root, so that the search tab is attached again before the next call.
        backTo(StartApp.root(router)!!)
        StartApp.runUntil { search.isAttached }
        search.js("RNFeedMethods", "userTapped", "uid_raf")
        assertEquals("uid_raf", await<UserProfileWrapperController>().args.getString("user.id"))
        search.js("RNFeedMethods", "itemTapped", "harbor_lights", "series", "search", "", Arguments.createMap())
        assertEquals("harbor_lights", await<SeriesFeedController>().args.getString("series.id"))
    }

    /** C5: the episodes are listed; keep reading opens the last episode read, share sends the series' link, the author opens the profile. */
    @Test fun c5_seriesPageKeepReadingShareAndAuthor() {
        // Seeds a share link, so the share intent's text can be checked.
        val series = seriesPage("uid_theo") { LocalTree.set("series/night_shift/shareLink", "https://share.invalid/night_shift") }
        click(series, R.id.item_series_feed_header_keep_reading)
        // For uid_theo, keep reading opens the second episode.
        assertEquals("ws_night_shift_2", await<StoriesReaderController>().args.getString("story.id"))
        backTo(series)
        click(series, R.id.item_series_feed_header_share_button)
        // Sharing starts an ACTION_SEND with the series' link as its text.
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://share.invalid/night_shift", share.getStringExtra(Intent.EXTRA_TEXT))
        click(series, R.id.item_series_feed_header_user_avatar)
        assertEquals("uid_maya", await<UserProfileWrapperController>().args.getString("user.id"))
    }

    /** C6: the series page's suggestions (POST /app/recommendations) come up in the strip, whose items open their screens. */
    @Test fun c6_seriesSuggestionsStripOpensAStoryAndAUser() {
        // Ines has read no episode yet: the series' first one is suggested to her
        val series = seriesPage("uid_ines")
        val strip = await<SeriesSuggestionsController>()
        // The strip is a child of the series page, not a screen of its own.
        assertEquals(series, strip.parentController)
        // The suggested sections reach the strip through its initial React props.
        val sections = strip.args.getBundle("react.native.initial.props")!!.get("sections")
        assertTrue("$sections", sections.toString().contains("ws_night_shift_1"))
        strip.js("RNFeedMethods", "itemTapped", "ws_night_shift_1", "stories", "suggestions", "", Arguments.createMap())
        assertEquals("ws_night_shift_1", await<StoriesReaderController>().args.getString("story.id"))
        backTo(series)
        strip.js("RNFeedMethods", "userTapped", "uid_maya")
        assertEquals("uid_maya", await<UserProfileWrapperController>().args.getString("user.id"))
    }

    /** C7: the last line of a story brings up the suggestions; a vote there goes to the backend (POST /app/vote). */
    @Test fun c7_suggestionsAfterTheLastLineTakeAVote() {
        // The reader opens with two lines revealed, so the tap below leads to the suggestions.
        homeAs("uid_theo") { LocalTree.set("users/uid_theo/linesRevealed/ws_lighthouse", 2L) }
        feedItem("ws_lighthouse", "stories")
        val reader = await<StoriesReaderController>()
        StartApp.runUntil { "Nobody reads your letters." in texts(reader) }
        val surface = reader.view!!.findViewById<View>(R.id.stories_reader_swipe_surface)
        val down = SystemClock.uptimeMillis()
        // A press and a release at the same point and time make a tap, not a swipe.
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val suggestions = await<StoriesSuggestionsController>(20_000)
        suggestions.js("RNFeedMethods", "vote", "ws_lighthouse", 3)
        StartApp.runUntil { LocalTree.get("userDetails/uid_theo/votes/ws_lighthouse") != null }
        assertEquals(3L, (LocalTree.get("userDetails/uid_theo/votes/ws_lighthouse") as Number).toLong())
        // The vote is stored both for the user and in the story's total.
        assertEquals(3L, (LocalTree.get("votes/ws_lighthouse") as Number).toLong())
    }

    /** K1: HomeController follows the contest in the database, shows the pending invitations, and forgets the contest once it ends. */
    @Test fun k1_activeContestIsWatchedAndItsInvitationsShown() {
        val list = invited("uid_maya" to "mayawrites")
        assertEquals("ct_spring", globalActiveContest?.id)
        assertTrue(texts(list).toString(), "mayawrites wants to be your partner for the Spring Tales contest!" in texts(list))
        // Ending the contest in the database must clear globalActiveContest.
        LocalTree.set("contests/ct_spring/inProgress", false)
        StartApp.runUntil { globalActiveContest == null }
        assertNull(globalActiveContest)
        // An invitation of a finished contest can no longer be accepted
        val errors = postedErrors()
        inviteButton(list, "mayawrites", R.id.item_special_event_invitation_accept).performClick()
        // Accepting closes the list even though the contest is over.
        StartApp.runUntil { !list.isAttached }
        assertTrue(errors.values().toString(), "This contest has finished." in errors.values())
        // No partner is recorded for a finished contest.
        assertNull(LocalTree.get("users/uid_ines/specialEvents/ct_spring/partner"))
    }

    /** K3: solo creates the contest story and opens it in the editor; with a partner, the prompt leads to the invitations screen. */
    @Test fun k3_contestPromptSoloStoryOrInviteAPartner() {
        homeAs("uid_maya")
        feedItem("ct_spring", "contest", contestItem())
        val contest = await<SpecialEventHomeFeedController>()
        // The invite button is enabled only once the contest has loaded.
        StartApp.runUntil { contest.bindings?.inviteDateButton?.isEnabled == true }
        click(contest, R.id.special_event_home_feed_invite_date)
        click(await<SpecialEventStorySelectionController>(), R.id.special_event_stories_selection_story_one_container)
        val invite = await<InviteWritersController>()
        // The invitations screen carries the contest id and the chosen prompt's story.
        assertEquals("ct_spring", invite.args.getString(InviteWritersController.ARG_SPECIAL_EVENT_ID))
        assertEquals("Spring Tale", invite.args.getParcelable<FeedStoryModel>("story.object")!!.title)
        backTo(contest)
        click(contest, R.id.special_event_home_feed_roll_solo)
        click(await<SpecialEventStorySelectionController>(), R.id.special_event_stories_selection_story_one_container)
        val story = await<WriteStoryController>().args.getParcelable<FeedStoryModel>("story.object")!!
        assertEquals("ct_spring" to "Spring Tale", story.specialEventId to story.title)
        // The solo story appears under the writer's writingStories once created.
        StartApp.runUntil { LocalTree.get("writingStories/uid_maya/${story.id}") != null }
        assertTrue(LocalTree.get("writingStories/uid_maya/${story.id}") != null)
    }

    /** K4: a declined invitation leaves the database and the list; an accepted one makes the partners and opens their story. */
    @Test fun k4_invitationsAreDeclinedAndAccepted() {
        val list = invited("uid_maya" to "mayawrites", "uid_raf" to "rafmoves")
        inviteButton(list, "rafmoves", R.id.item_special_event_invitation_decline).performClick()
        // Waits for both the database node and the list row to go.
        StartApp.runUntil { LocalTree.get("users/uid_ines/specialEvents/ct_spring/invitations/uid_raf") == null && texts(list).none { "rafmoves" in it } }
        assertNull(LocalTree.get("users/uid_ines/specialEvents/ct_spring/invitations/uid_raf"))
        // A decline leaves the list open for the remaining invitation.
        assertTrue(list.isAttached)
        inviteButton(list, "mayawrites", R.id.item_special_event_invitation_accept).performClick()
        val story = await<WriteStoryController>().args.getParcelable<FeedStoryModel>("story.object")!!
        // The accepted story has both partners as writers.
        assertEquals(setOf("uid_maya", "uid_ines"), story.writers.keys)
        StartApp.runUntil { LocalTree.get("users/uid_ines/specialEvents/ct_spring/partner") != null }
        assertEquals("uid_maya", LocalTree.get("users/uid_ines/specialEvents/ct_spring/partner"))
        // Each partner is recorded under the other's contest entry.
        assertEquals("uid_ines", LocalTree.get("users/uid_maya/specialEvents/ct_spring/partner"))
    }
}
