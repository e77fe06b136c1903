package com.belteto.belteto.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.belteto.belteto.R
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.StartApp
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.LoginController
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.controllers.scenes.OnboardingCategoriesController
import com.belteto.belteto.ui.controllers.scenes.OnboardingDiscoverController
import com.belteto.belteto.ui.controllers.scenes.OnboardingHomeController
import com.belteto.belteto.ui.controllers.scenes.SearchController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.facebook.internal.FacebookInitProvider
import com.facebook.react.bridge.PromiseImpl
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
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

    private lateinit var home: Activity
    private lateinit var router: Router

    @Before fun firstRun() {
        StartApp.firstRun()
        LocalAuth.createAccount("theo@example.com", "night-owl", "uid_theo")
        // The manifest's FacebookInitProvider starts the Facebook SDK on a device; Robolectric does not create it
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.belteto.belteto.FacebookInitProvider")
    }

    /** The app's start (a guest session) up to HomeController with its first tab. */
    private fun start() {
        val splash = StartApp.launch()
        home = StartApp.follow(splash, StartApp.HOME) ?: error("no HomeActivity")
        router = StartApp.mainRouter(home)
        StartApp.runUntil { StartApp.root(router)?.childRouters?.any { StartApp.root(it) != null } == true }
    }

    /** HomeActivity in [state], as SplashActivity starts it for the onboarding. */
    private fun homeIn(state: Int) {
        val app = RuntimeEnvironment.getApplication()
        home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_APPLICATION_STATE, state)).setup().get()
        router = StartApp.mainRouter(home)
        StartApp.runUntil { router.backstack.isNotEmpty() }
    }

    private fun top(): Controller = router.backstack.last().controller()

    private fun click(id: Int) = top().view!!.findViewById<View>(id).performClick()

    private inline fun <reified T : Controller> waitFor(): T {
        StartApp.runUntil { top() is T }
        return top() as? T ?: error("top is ${top().javaClass.simpleName}: ${StartApp.controllers(router)}")
    }

    private fun allControllers(r: Router): List<Controller> = r.backstack.flatMap { t ->
        listOf(t.controller()) + t.controller().childRouters.flatMap { allControllers(it) }
    }

    /** The React Native host of the screens on the router that registered the module [name]. */
    private fun host(name: String) = allControllers(router).filterIsInstance<BaseMvpReactNativeController<*, *>>()
            .mapNotNull { it.reactInstanceManager }.firstOrNull { it.getNativeModule(name) != null }

    /**
     * Calls a @ReactMethod of the module [name] that a screen on the router registered, as its JavaScript
     * would; without one on screen, the search tab (an RN screen with the auth module) is opened as HomeController does.
     */
    private fun js(name: String, method: String, vararg args: Any?): PromiseImpl {
        val promise = PromiseImpl()
        jsCall(name, method, *args, promise)
        StartApp.runUntil { promise.isSettled }
        return promise
    }

    private fun jsCall(name: String, method: String, vararg args: Any?) {
        if (host(name) == null) router.pushController(TransactionHelper.generateTransaction(SearchController()))
        StartApp.runUntil { host(name) != null }
        (host(name) ?: error("no screen registered $name: ${StartApp.controllers(router)}")).callNativeMethod(name, method, *args)
    }

    @Test fun b1_onboardingStartOpensTheCategories() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        assertTrue(top() is OnboardingHomeController)
        click(R.id.onboarding_home_start_button)
        waitFor<OnboardingCategoriesController>()
    }

    @Test fun b2_pickedCategoriesLeadToTheStorytellers() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        click(R.id.onboarding_home_start_button)
        waitFor<OnboardingCategoriesController>()
        click(R.id.onboarding_category_horror)
        click(R.id.onboarding_category_drama)
        StartApp.runUntil(3_000) { false }
        click(R.id.onboarding_categories_continue)
        waitFor<OnboardingDiscoverController>()
    }

    @Test fun b9_emailLoginWithTheRightPasswordOpensHome() {
        start()
        router.pushController(TransactionHelper.generateTransaction(LoginSignupHomeController()))
        waitFor<LoginSignupHomeController>()
        click(R.id.signup_home_login_button)
        val login = waitFor<LoginController>()
        login.view!!.findViewById<EditText>(R.id.login_controller_email_input).setText("theo@example.com")
        login.view!!.findViewById<EditText>(R.id.login_controller_password_input).setText("night-owl")
        click(R.id.login_controller_button_login)
        StartApp.runUntil { top() is HomeController }
        assertTrue(StartApp.controllers(router).toString(), top() is HomeController)
        assertEquals("uid_theo", FirebaseAuth.getInstance().currentUser?.uid)
    }

    /** Email login (B9) refuses an empty password before asking, and a wrong one after: the guest stays signed in. */
    @Test fun emailLoginRefusesAnEmptyAndAWrongPassword() {
        start()
        val guest = FirebaseAuth.getInstance().currentUser?.uid
        router.pushController(TransactionHelper.generateTransaction(LoginController(Bundlify().apply { put("analytics.login.source", "") }.bundle)))
        val login = waitFor<LoginController>()
        login.view!!.findViewById<EditText>(R.id.login_controller_email_input).setText("theo@example.com")
        for (password in listOf("", "day-owl")) {
            login.view!!.findViewById<EditText>(R.id.login_controller_password_input).setText(password)
            click(R.id.login_controller_button_login)
            StartApp.runUntil(3_000) { top() !is LoginController }
            assertTrue(top() is LoginController)
            assertEquals(guest, FirebaseAuth.getInstance().currentUser?.uid)
        }
    }

    @Test fun b10_emailLoginFromTheReactNativeScreen() {
        start()
        val promise = js("RNAuthMethods", "signInWithEmail", "theo@example.com", "night-owl", "")
        assertEquals(promise.toString(), "uid_theo", promise.value)
    }

    @Test fun b3_storytellersListThenContinueToSignUp() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        router.pushController(TransactionHelper.generateTransaction(OnboardingDiscoverController()))
        val discover = waitFor<OnboardingDiscoverController>()
        StartApp.runUntil { !discover.adapterController.adapter.isEmpty() }
        assertTrue(discover.adapterController.adapter.itemCount > 0)
        click(R.id.onboarding_discover_continue)
        waitFor<LoginSignupHomeController>()
    }

    @Test fun b15_skipSignsInAsGuestAndOpensHome() {
        homeIn(HomeActivity.APPLICATION_STATE_ONBOARDING)
        router.pushController(TransactionHelper.generateTransaction(LoginSignupHomeController(
                Bundlify().apply { put("is.onboarding.signup", true) }.bundle)))
        waitFor<LoginSignupHomeController>()
        click(R.id.signup_home_skip_button)
        var started: Intent? = null
        StartApp.runUntil { started = shadowOf(home).nextStartedActivity; started != null }
        assertEquals(HomeActivity::class.java.name, started?.component?.className)
        assertEquals(true, FirebaseAuth.getInstance().currentUser?.isAnonymous)
    }

    /**
     * The activities ProcessPhoenix restarts into, after [action]: it starts its own activity with them and
     * then ends the process, which a test refuses (the refusal is swallowed by the app's runCatching/attempt).
     */
    @Suppress("DEPRECATION", "removal")
    private fun restartAfter(action: () -> Unit): List<Intent> {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("the process stays up in a test")
        })
        try {
            action()
            var started: Intent? = null
            StartApp.runUntil(5_000) { started = shadowOf(home).nextStartedActivity; started != null }
            return started?.getParcelableArrayListExtra<Intent>("phoenix_restart_intents").orEmpty()
        } finally {
            System.setSecurityManager(null)
        }
    }

    @Test fun b16_finishingTheReactNativeOnboardingRestartsIntoTheSplash() {
        start()
        val restart = restartAfter { jsCall("RNAuthMethods", "loadMainTabs") }
        assertEquals(listOf(SplashActivity::class.java.name), restart.map { it.component?.className })
    }
}
