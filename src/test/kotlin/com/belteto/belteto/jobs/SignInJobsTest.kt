/*
 * Robolectric tests of the onboarding and sign-in screens. Each test starts from StartApp.firstRun
 * with one email account created. It then brings HomeActivity up either as a guest launch (start)
 * or built with an application-state extra (homeIn). From there it drives the router through the
 * click, waitFor and js helpers, and asserts the top controller, the started intents or
 * FirebaseAuth's current user. start or homeIn must come first, because they set home and router.
 */
package com.belteto.belteto.jobs

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.belteto.belteto.R
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.StartApp
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.scenes.LoginController
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.controllers.scenes.OnboardingCategoriesController
import com.belteto.belteto.ui.controllers.scenes.OnboardingDiscoverController
import com.belteto.belteto.ui.controllers.scenes.OnboardingHomeController
import com.bluelinelabs.conductor.Router
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.LocalAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    /**
     * This is lateinit and set only by start or homeIn; tests that check started intents read it
     * through shadowOf.
     */
    private lateinit var home: Activity
    private lateinit var router: Router

    /**
     * The email, password and uid created here are the ones b9, b10 and the wrong-password test
     * sign in with.
     */
    @Before fun firstRun() {
        StartApp.firstRun()
        LocalAuth.createAccount("theo@example.com", "night-owl", "uid_theo")
    }

    /** The app's start (a guest session) up to HomeController with its first tab. */
    private fun start() {
        home = StartApp.launchHome()
        router = StartApp.mainRouter(home)
    }

    /** HomeActivity in [state], as SplashActivity starts it for the onboarding. */
    private fun homeIn(state: Int) {
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume before the router is read.
        home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_APPLICATION_STATE, state)).setup().get()
        router = StartApp.mainRouter(home)
        // top() reads backstack.last(), which throws on an empty backstack, so the test waits for
        // a root controller first.
        StartApp.runUntil { router.backstack.isNotEmpty() }
    }


    @Test fun b1_onboardingStartOpensTheCategories() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        assertTrue(router.top() is OnboardingHomeController)
        // The click goes to the view with this id inside the top controller's view.
        router.click(R.id.onboarding_home_start_button)
        router.waitFor<OnboardingCategoriesController>()
    }

    @Test fun b2_pickedCategoriesLeadToTheStorytellers() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        router.click(R.id.onboarding_home_start_button)
        router.waitFor<OnboardingCategoriesController>()
        router.click(R.id.onboarding_category_horror)
        router.click(R.id.onboarding_category_drama)
        // The condition never holds, so this waits the full 3 s after both picks before pressing
        // continue.
        StartApp.runUntil(3_000) { false }
        router.click(R.id.onboarding_categories_continue)
        router.waitFor<OnboardingDiscoverController>()
    }

    @Test fun b9_emailLoginWithTheRightPasswordOpensHome() {
        start()
        // The chooser is pushed straight onto the router instead of being reached through the UI.
        router.pushController(TransactionHelper.generateTransaction(LoginSignupHomeController()))
        router.waitFor<LoginSignupHomeController>()
        router.click(R.id.signup_home_login_button)
        val login = router.waitFor<LoginController>()
        login.view!!.findViewById<EditText>(R.id.login_controller_email_input).setText("theo@example.com")
        login.view!!.findViewById<EditText>(R.id.login_controller_password_input).setText("night-owl")
        router.click(R.id.login_controller_button_login)
        StartApp.runUntil { router.top() is HomeController }
        // The controller list is the failure message, so a failed check prints the whole
        // backstack.
        assertTrue(StartApp.controllers(router).toString(), router.top() is HomeController)
        assertEquals("uid_theo", FirebaseAuth.getInstance().currentUser?.uid)
    }

    /** Email login (B9) refuses an empty password before asking, and a wrong one after: the guest stays signed in. */
    @Test fun emailLoginRefusesAnEmptyAndAWrongPassword() {
        start()
        val guest = FirebaseAuth.getInstance().currentUser?.uid
        // The login screen gets an empty analytics source in its arguments bundle.
        router.pushController(TransactionHelper.generateTransaction(LoginController(Bundlify().apply { put("analytics.login.source", "") }.bundle)))
        val login = router.waitFor<LoginController>()
        login.view!!.findViewById<EditText>(R.id.login_controller_email_input).setText("theo@example.com")
        // The empty password is tried first, then the wrong one, with the same email each time.
        for (password in listOf("", "day-owl")) {
            login.view!!.findViewById<EditText>(R.id.login_controller_password_input).setText(password)
            router.click(R.id.login_controller_button_login)
            // Staying on LoginController for the whole 3 s is the expected outcome; leaving it
            // early ends the wait and fails below.
            StartApp.runUntil(3_000) { router.top() !is LoginController }
            assertTrue(router.top() is LoginController)
            // The uid must still be the guest's read before the attempts, so neither refused login
            // changed the session.
            assertEquals(guest, FirebaseAuth.getInstance().currentUser?.uid)
        }
    }

    @Test fun b10_emailLoginFromTheReactNativeScreen() {
        start()
        // js waits until the promise settles, and the promise's text is the failure message.
        val promise = router.js("RNAuthMethods", "signInWithEmail", "theo@example.com", "night-owl", "")
        assertEquals(promise.toString(), "uid_theo", promise.value)
    }

    @Test fun b3_storytellersListThenContinueToSignUp() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        router.pushController(TransactionHelper.generateTransaction(OnboardingDiscoverController()))
        val discover = router.waitFor<OnboardingDiscoverController>()
        // This waits for the adapter to fill, then checks that at least one storyteller is listed.
        StartApp.runUntil { !discover.adapterController.adapter.isEmpty() }
        assertTrue(discover.adapterController.adapter.itemCount > 0)
        router.click(R.id.onboarding_discover_continue)
        router.waitFor<LoginSignupHomeController>()
    }

    @Test fun b15_skipSignsInAsGuestAndOpensHome() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        router.pushController(TransactionHelper.generateTransaction(LoginSignupHomeController(
                Bundlify().apply { put("is.onboarding.signup", true) }.bundle)))
        router.waitFor<LoginSignupHomeController>()
        router.click(R.id.signup_home_skip_button)
        var started: Intent? = null
        // Each pass takes the next started intent and stops at the first non-null one.
        StartApp.runUntil { started = shadowOf(home).nextStartedActivity; started != null }
        assertEquals(HomeActivity::class.java.name, started?.component?.className)
        assertEquals(true, FirebaseAuth.getInstance().currentUser?.isAnonymous)
    }

    @Test fun b16_finishingTheReactNativeOnboardingRestartsIntoTheSplash() {
        start()
        // jsCall is used without a promise, and restartAfter collects the intents the restart
        // would start.
        val restart = restartAfter(home) { router.jsCall("RNAuthMethods", "loadMainTabs") }
        assertEquals(listOf(SplashActivity::class.java.name), restart.map { it.component?.className })
    }
}
