/*
 * Tests the feed's entry points as the feed's JavaScript would use them. Each screen test signs in
 * a seeded user and hosts HomeActivity through homeAs, calls RNFeedMethods on the
 * StoriesFeedController, and then waits for the screen that should open anywhere in the router
 * tree. The checks read the arguments of that screen, its view bindings or dialogs, and the local
 * database tree. c9 signs in without an activity and runs the feed interactors directly over the
 * FeedRepository from the Kodein container.
 */
package com.belteto.belteto.jobs

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import android.view.View
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.feed.GetContestWinnersInteractor
import com.belteto.belteto.mvp.model.interactors.feed.GetFeedCarouselInteractor
import com.belteto.belteto.mvp.model.interactors.feed.GetStoriesInteractor
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.scenes.*
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.facebook.react.bridge.Arguments
import com.google.firebase.database.LocalTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * The home and router fields are lateinit, so every test that uses feedCall or await must call
 * homeAs first.
 */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    private lateinit var home: HomeActivity
    private lateinit var router: Router

    /** [uid] signed in and in memory, HomeActivity up with HomeController and its feed tab. */
    private fun homeAs(uid: String) {
        home = hostHome(uid).get()
        router = StartApp.mainRouter(home)
    }

    /**
     * Delegates to Router.last, which polls until some C exists on the router or its child
     * routers, returns the last one found, and fails with the list of controllers if none appears
     * within the timeout.
     */
    private inline fun <reified C : Controller> await(timeoutMs: Long = 15_000): C = router.last(timeoutMs)

    /**
     * Router.screen waits for the feed's React context, and js then waits for the module, so a
     * call made before the feed is up waits instead of failing.
     */
    private fun feedCall(method: String, vararg args: Any?) = router.screen<StoriesFeedController>().js("RNFeedMethods", method, *args)

    @Test fun c1_feedItemsOpenTheirScreens() {
        homeAs("uid_maya")
        // The type argument picks the screen: "series" opens SeriesFeedController with the tapped
        // id as series.id, "contest" opens SpecialEventHomeFeedController, and "stories" opens
        // StoriesReaderController.
        feedCall("itemTapped", "night_shift", "series", "trending", "", Arguments.createMap())
        assertEquals("night_shift", await<SeriesFeedController>().args.getString("series.id"))
        feedCall("itemTapped", "ct_spring", "contest", "trending", "", contestItem())
        await<SpecialEventHomeFeedController>()
        feedCall("itemTapped", "ws_lighthouse", "stories", "trending", "", Arguments.createMap())
        await<StoriesReaderController>()
        feedCall("userTapped", "uid_raf")
        assertEquals("uid_raf", await<UserProfileWrapperController>().args.getString("user.id"))
    }

    @Test fun c2_hamburgerMenuOpensOwnProfile() {
        homeAs("uid_maya")
        feedCall("showMenu")
        val menu = await<HamburgerMenuController>()
        // The menu receives the signed-in uid through its React initial props bundle, not as a
        // plain argument.
        assertEquals("uid_maya", menu.args.getBundle("react.native.initial.props")!!.getString("userId"))
        menu.js("RNFeedMethods", "ownProfileTapped")
        assertEquals("uid_maya", await<UserProfileWrapperController>().args.getString("user.id"))
    }

    @Test fun k5_winnerBadgeIsShownOnceAndCleared() {
        homeAs("uid_theo")
        // The badge comes from uid_theo's seeded inAppMessage and appears on start without any
        // tap.
        val badge = await<ShareBadgeController>(10_000)
        // The result of runUntil is not checked, so the assertNull that follows is the real check
        // that the message was cleared.
        StartApp.runUntil { LocalTree.get("users/uid_theo/inAppMessage") == null }
        assertNull(LocalTree.get("users/uid_theo/inAppMessage"))
        assertTrue("Your story \"Spring contest is open\" won \"Spring Tales\"" in StartApp.visibleTexts(badge.view!!))
    }

    /** K2: the contest home's entry checks, in the code's order: no followers -> the dialog that leads to Search; no avatar -> own profile. */
    @Test fun k2_contestHomeChecksFollowersThenAvatar() {
        homeAs("uid_theo")
        // The contest ends in 8 days and an hour (endDate is in seconds)
        val endDate = (System.currentTimeMillis() + TimeUnit.HOURS.toMillis(8 * 24 + 1)) / 1000
        // endDate is passed as whole seconds in an Int. Eight days plus one hour ahead keeps the
        // remaining time above eight full days while the test runs, so the timer reads "8d".
        feedCall("itemTapped", "ct_spring", "contest", "trending", "", contestItem().apply { putInt("endDate", endDate.toInt()) })
        val contest = await<SpecialEventHomeFeedController>()
        assertTrue(StartApp.runUntil { contest.bindings?.timer?.text?.toString() == "8d left to submit" })
        // The test clicks only once the button is enabled and the progress bar is hidden, so the
        // click reaches the loaded contest rather than a loading state.
        StartApp.runUntil { contest.bindings?.inviteDateButton?.isEnabled == true && contest.bindings?.progressBar?.visibility != View.VISIBLE }
        assertEquals("Write with a partner", contest.bindings!!.inviteDateButton.text.toString())
        contest.bindings!!.inviteDateButton.performClick()
        // uid_theo has no followers in the seed, so the partner button shows this dialog, and its
        // positive button leads to SearchController.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(home.getString(R.string.controller_no_followers_message), dialog.contentView!!.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        await<SearchController>()
        // Solo needs no followers, only an avatar
        LocalTree.set("users/uid_theo/userimage", "")
        // Waiting until the emptied userimage reaches globalCurrentUser makes sure the solo check
        // sees a user with no avatar.
        assertTrue(StartApp.runUntil { globalCurrentUser?.userImage == "" })
        contest.bindings!!.rollSoloButton.performClick()
        assertEquals("uid_theo", await<UserProfileWrapperController>().args.getString("user.id"))
    }

    /** The legacy native feed: nothing in the app calls these interactors, so they run over the container's FeedRepository. */
    @Test fun c9_feedQueriesDropReadStoriesAndMarkLikes() {
        signIn("uid_theo")
        val feeds: FeedRepository = Kodein.global.direct.instance()
        // wait polls until the Maybe emits a value or an error, then asserts there was no error
        // and exactly one value.
        val feed = GetStoriesInteractor(feeds).build(InteractorParams.create().apply { putString("user.id", "uid_theo") }).wait()
        // Part 1 is read to the end (storiesProgress 1.0), so only part 2 is left
        assertEquals(listOf("ws_night_shift_2"), feed.map { it.id })
        assertEquals(listOf("ws_spring_tale"), GetContestWinnersInteractor(feeds).build(InteractorParams.create()).wait().map { it.id })
        assertEquals(listOf("car_night_shift"), GetFeedCarouselInteractor(feeds).build(InteractorParams.create()).wait().map { it.id })
    }
}
