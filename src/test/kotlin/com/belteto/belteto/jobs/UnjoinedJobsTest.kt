package com.belteto.belteto.jobs

import android.view.View
import android.view.ViewGroup
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.presenter.models.FeedModel
import com.belteto.belteto.mvp.presenter.scenes.SignupPresenter
import com.belteto.belteto.mvp.presenter.scenes.UserProfileStoriesFeedPresenter
import com.belteto.belteto.mvp.view.scenes.SignupContract
import com.belteto.belteto.mvp.view.scenes.UserProfileStoriesFeedContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.adapters.models.DiscoverUserItem
import com.belteto.belteto.ui.controllers.scenes.DiscoverController
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import java.lang.ref.Reference
import java.lang.reflect.Proxy

/** Jobs B11, C4 and C8 (parts no screen reaches, README: unjoined, driven through what the app would use) and H6. */
@RunWith(RobolectricTestRunner::class)
class UnjoinedJobsTest {

    /** The story ids of the shelf [load] fills, through a UserProfileStoriesFeedPresenter over a recording view. */
    private fun shelf(load: UserProfileStoriesFeedPresenter.() -> Unit): List<String> {
        var shown: List<String>? = null
        // the presenter holds its view weakly: this one is kept until the shelf is shown
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserProfileStoriesFeedContract.View::class.java)) { _, m, a ->
            if (m.name == "setStories") shown = (a[0] as FeedModel).stories.map { it.id }; null
        } as UserProfileStoriesFeedContract.View
        UserProfileStoriesFeedPresenter().apply { attachView(view); load() }
        assertTrue(StartApp.runUntil { shown != null })
        Reference.reachabilityFence(view)
        return shown!!
    }

    /** Orphan: no controller hosts SignupPresenter; an email sign-up sends the onboarding's picks with the account. */
    @Test fun b11_emailSignUpSendsTheOnboardingPicks() {
        StartApp.firstRun()
        val onboarding = Kodein.global.direct.instance<OnboardingRepository>()
        onboarding.saveCategoryIntoDatabase("Horror").subscribeOn(Schedulers.io()).wait()
        onboarding.saveStorytellerIntoDatabase("uid_maya", "mayawrites").subscribeOn(Schedulers.io()).wait()
        var signedUp = false
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignupContract.View::class.java)) { _, m, _ ->
            if (m.name == "onSignupSuccessfull") signedUp = true; null
        } as SignupContract.View
        SignupPresenter().apply { attachView(view); signup("nora", "nora@example.com", "pw-123456") }
        assertTrue(StartApp.runUntil { signedUp })
        Reference.reachabilityFence(view)
        val uid = LocalAuth.checkPassword("nora@example.com", "pw-123456")
        assertEquals(true, LocalTree.get("users/$uid/preferences/categories/Horror"))
        assertEquals("mayawrites", LocalTree.get("follows/$uid/following/uid_maya"))
    }

    /** Orphan: nothing pushes DiscoverController; pushed on HomeActivity's router, it lists and follows. */
    @Test fun c4_discoverListsTrendingStorytellersNotYetFollowedAndFollowsOne() {
        val home = hostHome("uid_theo").get()
        val discover = DiscoverController()
        StartApp.mainRouter(home).pushController(TransactionHelper.generateTransaction(discover))
        // the most followed first; theo himself and mayawrites (whom he follows) are left out
        val names = listOf("rafmoves", "ines_k")
        assertTrue(StartApp.runUntil { discover.view?.let { StartApp.visibleTexts(it).containsAll(names) } == true })
        assertEquals(names, StartApp.visibleTexts(discover.view!!).filter { it in listOf("mayawrites", "theoreads") + names })
        fun item(v: View): View? = if (v is DiscoverUserItem && "rafmoves" in StartApp.visibleTexts(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { item(g.getChildAt(it)) } }
        item(discover.view!!)!!.findViewById<View>(R.id.item_discover_user_subscribe_toggle).performClick()
        assertTrue(StartApp.runUntil { LocalTree.get("follows/uid_raf/followers/uid_theo") == "theoreads" })
        assertEquals("rafmoves", LocalTree.get("follows/uid_theo/following/uid_raf"))
    }

    /** Orphan: no controller hosts UserProfileStoriesFeedPresenter; its shelves from the seeded lists. */
    @Test fun c8_profileShelvesListTheReadingReadAndPublishedStories() {
        signIn("uid_theo")
        assertEquals(listOf("ws_night_shift_2"), shelf { getUserReadingStories() })
        assertEquals(listOf("ws_night_shift_1"), shelf { getUserReadStories() })
        assertEquals(listOf("ws_harbor_1"), shelf { getAnotherUserPublishedStories("uid_raf") })
    }

    /**
     * The pulse is seen only with Robolectric's choreographer paused: unpaused, it moves the clock on
     * by itself and plays a whole animation (and its end action) within one idle step of the looper.
     */
    @Test fun h6_celebrationPulsesTheScreen() {
        val home = hostHome("uid_maya").get()
        val tabs = StartApp.root(StartApp.mainRouter(home))!!.childRouters.first()
        home.findViewById<BottomNavigationViewEx>(R.id.bottom_nav_bar).selectedItemId = R.id.action_menu_profile
        val profile = await { tabs.profileOnTop() }
        val screen = home.findViewById<View>(R.id.home_controller_container)
        ShadowChoreographer.setPaused(true)
        try {
            profile.js("RNProfile", "celebrationRequired")
            assertTrue(StartApp.runUntil { screen.scaleX > 1f && screen.scaleY > 1f })
            assertTrue(StartApp.runUntil { screen.scaleX == 1f && screen.scaleY == 1f })
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }
}
