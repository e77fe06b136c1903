/*
 * Exercises the profile tab, the follower lists, the wallet and the Blaze dialogs from a signed-in
 * HomeActivity, plus UserProfilePresenter on its own. In the UI tests, ownProfile() must run
 * first: it sets home, which main and top() read, selects the profile tab and waits for the React
 * Native profile screen. The presenter tests skip the activity. They sign in and attach a proxy
 * view that records each call's method name and first argument into a list the assertions search.
 * Results are read from the local database tree, the routers, visible texts and dialogs.
 */
package com.belteto.belteto.jobs

import org.junit.Assert.assertNotNull
import android.app.Activity
import android.view.View
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.mvp.presenter.scenes.UserProfilePresenter
import com.belteto.belteto.mvp.view.scenes.UserProfileContract
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.dialogs.EmptyBlazeDialogController
import com.belteto.belteto.ui.controllers.scenes.SeriesFeedController
import com.belteto.belteto.ui.controllers.scenes.SubscribersAndFollowersController
import com.belteto.belteto.ui.controllers.scenes.UserProfileController
import com.belteto.belteto.ui.controllers.scenes.WalletController
import com.bluelinelabs.conductor.Router
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.google.firebase.database.LocalTree
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/** Jobs H1–H5, I1–I3 and L9: the profile, the social lists, the wallet and Blaze. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * Set by ownProfile(). main and top() throw until it has run.
     */
    private lateinit var home: Activity
    private val main: Router get() = StartApp.mainRouter(home)

    /** HomeActivity up for [uid], who opens the profile tab: the RN "Profile" screen of their own profile. */
    private fun ownProfile(uid: String = "uid_maya"): UserProfileController {
        home = hostHome(uid).get()
        // The tabs router is the first child router of the root controller, which may not exist
        // right after start, so await retries until it does.
        val tabs = await { StartApp.root(main)?.childRouters?.firstOrNull() }
        // Choosing the profile item on the bottom navigation bar switches tabs. The profile screen
        // is then awaited on the tabs router, not on main.
        home.findViewById<BottomNavigationViewEx>(R.id.bottom_nav_bar).selectedItemId = R.id.action_menu_profile
        return await { tabs.profileOnTop() }
    }

    /**
     * True once the screen's React context exists. await uses it to hold off until the wallet's
     * modules can be called.
     */
    private fun BaseMvpReactNativeController<*, *>.reactReady() = reactInstanceManager?.currentReactContext != null

    /**
     * Reads the username from the userProfile bundle nested in the React initial props. It fails
     * on a null assertion if either bundle is missing.
     */
    private fun UserProfileController.username() =
            args.getBundle("react.native.initial.props")!!.getBundle("userProfile")!!.getString("username")

    /**
     * The controller at the top of main's backstack. last() throws on an empty backstack.
     */
    private fun top() = main.backstack.last().controller()

    private fun texts(view: View) = StartApp.visibleTexts(view)

    /** The recording views, held here: the presenter keeps its view only weakly. */
    private val views = mutableListOf<UserProfileContract.View>()

    /** A UserProfilePresenter over a view that records what it is told (no controller hosts it). */
    private fun profilePresenter(told: MutableList<Pair<String, Any?>>) = UserProfilePresenter().apply {
        // Every view method the presenter calls returns null and is logged as its name paired with
        // its first argument, or null when there are no arguments. Additions are synchronized on
        // the list so two callbacks cannot interleave.
        attachView((Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserProfileContract.View::class.java)) { _, m, a ->
            synchronized(told) { told += m.name to a?.firstOrNull() }; null
        } as UserProfileContract.View).also { views += it })
    }

    @Test fun h1_ownProfileFromTheTabThenAnotherUsersProfile() {
        val own = ownProfile()
        assertEquals("mayawrites", own.username())
        own.js("RNFeedMethods", "userTapped", "uid_raf")
        // Another user's profile is pushed on the router hosting the own profile, here the tabs.
        val raf = await { own.router.profileOnTop() }
        assertEquals("rafmoves", raf.username())
        // A tap on an item type the profile opens nothing for leaves the next tap working
        raf.js("RNFeedMethods", "itemTapped", "ct_spring", "contest", "profile", "", Arguments.createMap())
        raf.js("RNFeedMethods", "itemTapped", "night_shift", "series", "profile", "", Arguments.createMap())
        assertEquals("night_shift", await { main.all().filterIsInstance<SeriesFeedController>().firstOrNull() }.args.getString("series.id"))
    }

    @Test fun h2_galleryPictureIsUploadedAndBecomesTheUserimage() {
        val profile = ownProfile()
        // installGallery runs before the tap. pickFromGallery answers with picked.jpg at 40 by 40.
        installGallery(home)
        val promise = PromiseImpl()
        profile.js("RNProfile", "profilePictureTapped", promise)
        val picked = pickFromGallery(home, "picked.jpg", 40, 40)
        assertTrue(StartApp.runUntil { promise.isSettled })
        assertTrue(promise.toString(), promise.isResolved)
        // The resolved value must be both the new userimage in the tree and a URL whose bytes
        // equal the picked file. This checks the upload and the database write together.
        assertEquals(promise.value, LocalTree.get("users/uid_maya/userimage"))
        assertTrue(promise.value.toString(), picked.readBytes().contentEquals(java.net.URL(promise.value.toString()).readBytes()))
    }

    @Test fun h2_cancelledSheetRejectsTheUpload() {
        val profile = ownProfile()
        val promise = PromiseImpl()
        profile.js("RNProfile", "profilePictureTapped", promise)
        // Cancelling the latest showing dialog must reject the promise with error code 0 and leave
        // the seed userimage unchanged.
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.cancel()
        assertTrue(StartApp.runUntil(2_000) { promise.isSettled })
        assertEquals("0", promise.errorCode)
        assertEquals("https://img.invalid/u/maya.jpg", LocalTree.get("users/uid_maya/userimage"))
    }

    @Test fun h3_followerListOpensAFollowersProfile() {
        val profile = ownProfile()
        // followersTapped takes a map holding the profile's username. The list is read from
        // visible texts once all three followers show.
        profile.js("RNProfile", "followersTapped", Arguments.createMap().apply { putString("username", "mayawrites") })
        val followers = await { top() as? SubscribersAndFollowersController }
        assertTrue(StartApp.runUntil { texts(followers.view!!).containsAll(listOf("mayawrites", "theoreads", "ines_k")) })
        StartApp.tap(followers.view!!, "theoreads")
        assertEquals("theoreads", await { main.profileOnTop() }.username())
        // popToRoot clears the follower screens so the following list opens from a clean stack.
        // theoreads follows maya but is not followed back, so the name must be absent there.
        main.popToRoot()
        profile.js("RNProfile", "followingTapped", Arguments.createMap().apply { putString("username", "mayawrites") })
        val following = await { top() as? SubscribersAndFollowersController }
        assertTrue(StartApp.runUntil { "rafmoves" in texts(following.view!!) })
        assertFalse("theoreads" in texts(following.view!!))
    }

    /** Orphan: no controller hosts UserProfilePresenter (nor DiscoverPresenter); the RN profile has no follow method. */
    @Test fun h4_followThenUnfollowThroughTheProfilePresenter() {
        // Only signIn is needed, since the presenter runs without an activity. The recorded calls
        // are discarded and only the database is checked.
        signIn("uid_theo")
        val presenter = profilePresenter(mutableListOf())
        presenter.followUser("uid_raf", "rafmoves")
        // Following writes both sides, each holding the other user's username as its value:
        // followers/uid_theo stores theoreads and following/uid_raf stores rafmoves. Unfollowing
        // must remove both entries.
        assertTrue(StartApp.runUntil { LocalTree.get("follows/uid_raf/followers/uid_theo") == "theoreads" })
        assertEquals("rafmoves", LocalTree.get("follows/uid_theo/following/uid_raf"))
        presenter.unfollowUser("uid_raf")
        assertTrue(StartApp.runUntil { LocalTree.get("follows/uid_theo/following/uid_raf") == null })
        assertEquals(null, LocalTree.get("follows/uid_raf/followers/uid_theo"))
    }

    /** Orphan presenter too: the bio, the username (a taken one is refused) and the live strike count. */
    @Test fun h5_bioUsernameAndStrikesThroughTheProfilePresenter() {
        signIn("uid_theo")
        val told = mutableListOf<Pair<String, Any?>>()
        val presenter = profilePresenter(told)
        presenter.updateUserBiography("Plot twists weekly.")
        // Observation starts before the username changes. The listener stays live, so the strike
        // count set later arrives as a new callback.
        presenter.startObservingUserStrikes(null)
        // mayawrites is already taken, so this update must report onUsernameUpdatingError and keep
        // theoreads stored.
        presenter.updateUserUsername("mayawrites")
        assertTrue(StartApp.runUntil { told.any { it.first == "onUsernameUpdatingError" } })
        assertEquals("theoreads", LocalTree.get("users/uid_theo/username"))
        presenter.updateUserUsername("theo_reads")
        assertTrue(StartApp.runUntil { told.any { it.first == "onUsernameUpdated" } })
        assertEquals("theo_reads", LocalTree.get("users/uid_theo/username"))
        // A successful rename must also rewrite the follower entry that stores the name, here
        // under uid_maya's followers.
        assertEquals("theo_reads", LocalTree.get("follows/uid_maya/followers/uid_theo"))
        assertEquals("Plot twists weekly.", LocalTree.get("users/uid_theo/bio"))
        assertTrue(told.toString(), ("onBiographyUpdated" to "Plot twists weekly.") in told)
        LocalTree.set("userDetails/uid_theo/strikesCount", 4L)
        // Both the count reported when observation began, 3, and the new 4 must be in the list,
        // showing the listener reported twice.
        assertTrue(told.toString(), StartApp.runUntil { ("onUserStrikesReceived" to 4L) in told })
        assertTrue(told.toString(), ("onUserStrikesReceived" to 3L) in told)
    }

    private fun notEnoughBlaze(profile: UserProfileController): EmptyBlazeDialogController {
        // With arguments 240 and 250, the dialog shows a balance of 240 and a shortfall of 250 −
        // 240 = 10, as i2 checks.
        profile.js("RNFeedMethods", "notEnoughBlaze", 240, 250)
        return await { main.getControllerWithTag(EmptyBlazeDialogController.CONTROLLER_TAG) as? EmptyBlazeDialogController }
    }

    /** I1, L9: the empty-Blaze dialog opens the wallet (BuyBlaze), whose modules buy nothing without billing and go back. */
    @Test fun i1_l9_walletModulesBuyNothingWithoutBillingAndGoBack() {
        val profile = ownProfile()
        notEnoughBlaze(profile)
        // The get-Blaze button of the showing dialog opens WalletController. The wait also
        // requires its React context so its modules can be called.
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById<View>(R.id.empty_blaze_dialog_get_blaze_button).performClick()
        val wallet = await { (top() as? WalletController)?.takeIf { it.reactReady() } }
        assertEquals("BuyBlaze", wallet.getReactApplicationComponentName())
        assertNotNull(wallet.reactInstanceManager!!.getNativeModule("PromptAndroid"))
        val points = LocalTree.get("users/uid_maya/points")
        val bought = PromiseImpl()
        // Without billing the purchase promise stays unresolved and the points stay as read.
        // backTapped must then remove the wallet from main.
        wallet.js("RNIapModule", "buyItemByType", "inapp", "blaze_100", bought)
        assertFalse(bought.isResolved)
        assertEquals(points, LocalTree.get("users/uid_maya/points"))
        wallet.js("RNProfile", "backTapped")
        assertTrue(StartApp.runUntil { StartApp.controllers(main).none { it.trim() == "WalletController" } })
    }

    @Test fun i2_notEnoughBlazeDialogTellsTheShortfall() {
        val profile = ownProfile()
        notEnoughBlaze(profile)
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // All visible texts of the dialog window are joined so both phrases can be searched in one
        // string, which also serves as the failure message.
        val shown = texts(dialog.window!!.decorView).joinToString(" ")
        assertTrue(shown, shown.contains("Balance: 240") && shown.contains("10 Blaze short to vote for"))
        dialog.findViewById<View>(R.id.empty_blaze_dialog_close_button).performClick()
        // The close button must remove the dialog controller from main, found by its tag.
        assertTrue(StartApp.runUntil { main.getControllerWithTag(EmptyBlazeDialogController.CONTROLLER_TAG) == null })
    }

    /** No rewarded-ad SDK: the host says no video is available and no Blaze is given (nothing calls the watchedAd reward). */
    @Test fun i3_rewardedAdHasNoAdToShow() {
        val profile = ownProfile()
        val points = LocalTree.get("users/uid_maya/points")
        // onWatchAdTapped must show the no-video message somewhere in the window within 3 seconds,
        // while the points stay as read beforehand.
        profile.js("RNWalletMethods", "onWatchAdTapped")
        assertTrue(StartApp.runUntil(3_000) { "No video is available right now. Try again later." in texts(home.window.decorView) })
        assertEquals(points, LocalTree.get("users/uid_maya/points"))
    }
}
