package com.belteto.belteto.jobs

import android.Manifest
import android.app.Activity
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.scenes.LoginController
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.activities.SplashActivity
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.bluelinelabs.conductor.Router
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs B4–B17: sign-up and the sign-in ways not in SignInJobsTest. */
@RunWith(RobolectricTestRunner::class)
class SignUpJobsTest {

    private lateinit var home: Activity
    private lateinit var router: Router

    @Before fun firstRun() {
        StartApp.firstRun()
        // A second, email-and-password account next to the seed, used by the sign-in tests below.
        LocalAuth.createAccount("theo@example.com", "night-owl", "uid_theo")
    }

    @After fun closeScreens() {
        // A test that fails before start() never sets the router, and there is nothing to close
        // then.
        if (::router.isInitialized) router.closeScreens()
    }

    /** The app's start (a guest session) up to HomeController with its first tab. */
    private fun start() {
        home = StartApp.launchHome()
        router = StartApp.mainRouter(home)
        // The feed (first tab) registers RNAuthMethods with the main router, where its screens are pushed
        StartApp.runUntil { router.host("RNAuthMethods") != null }
    }


    /** A phone verification as the JavaScript runs it: the code is requested, then read "from the phone". */
    private fun phoneCode(phone: String): Pair<String, String> {
        // js waits until the promise settles; a rejected one has no value, so the cast throws.
        val verificationId = router.js("RNAuthMethods", "requestPhoneNumberVerificationCode", phone).value as String
        // Fails when no code was sent to [phone].
        return verificationId to LocalAuth.lastSmsCode(phone)!!
    }

    @Test fun b4_chooserButtonsOpenTheirScreens() {
        start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        router.pushController(TransactionHelper.generateTransaction(LoginSignupHomeController()))
        router.waitFor<LoginSignupHomeController>()
        router.click(R.id.signup_home_signup_email_button)
        router.waitFor<LoginController>()
        router.popCurrentController()
        router.waitFor<LoginSignupHomeController>()
        router.click(R.id.signup_home_twitter_button)
        // The Google button opens the Google sign-in screen for a result
        assertTrue(StartApp.runUntil { shadowOf(home).nextStartedActivityForResult?.intent?.component?.className?.endsWith(".SignInHubActivity") == true })
    }

    /** B6: the Google screen's result for a new address: the app records the user and opens home. */
    @Test fun b6_googleSignUpRecordsTheUserAndOpensHome() {
        start()
        // Kept to tell the HomeController opened after sign-up from the guest one by identity.
        val guestHome = router.top()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        router.jsCall("RNAuthMethods", "signInWithGoogle")
        answerGoogle(home, "g-1001", "lena@example.com", "Lena")
        // The result is not checked here; the assertion below reports the controller list if this
        // timed out.
        StartApp.runUntil { router.top() is HomeController && router.top() !== guestHome }
        // May be null when nobody is signed in, and then the lookup below misses.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        assertTrue(StartApp.controllers(router).toString(), router.top() is HomeController && router.top() !== guestHome)
        assertEquals("lena@example.com", LocalTree.get("users/$uid/email"))
    }

    /** B12 as a sign-up: the code sent to the number signs its account in; a wrong code is refused. */
    @Test fun b12_phoneCodeSignsUp() {
        start()
        val phone = "+15550100777"
        val (verificationId, code) = phoneCode(phone)
        // A wrong code still settles the promise, but rejected rather than resolved.
        val wrong = router.js("RNAuthMethods", "verifyPhoneCodeForSignUp", verificationId, "000000")
        assertTrue(wrong.toString(), !wrong.isResolved)
        val promise = router.js("RNAuthMethods", "verifyPhoneCodeForSignUp", verificationId, code)
        // The promise resolves with the uid of the newly signed-in user.
        assertEquals(promise.toString(), FirebaseAuth.getInstance().currentUser?.uid, promise.value)
        assertEquals(phone, FirebaseAuth.getInstance().currentUser?.phoneNumber)
    }

    /** B13: a signed-in user links a number with the code sent to it. */
    @Test fun b13_addPhoneNumberLinksItToTheAccount() {
        start()
        assertEquals("uid_theo", router.js("RNAuthMethods", "signInWithEmail", "theo@example.com", "night-owl", "").value)
        val phone = "+15550100888"
        val (verificationId, code) = phoneCode(phone)
        val promise = router.js("RNAuthMethods", "addPhoneNumber", phone, verificationId, code)
        assertEquals(promise.toString(), true, promise.value)
        assertEquals("uid_theo", FirebaseAuth.getInstance().currentUser?.uid)
        assertEquals(phone, FirebaseAuth.getInstance().currentUser?.phoneNumber)
    }

    /** B14: after the JavaScript sign-up, the session is re-attached; the email verification is acknowledged. */
    @Test fun b14_signInWithCurrentUserReattachesTheSession() {
        start()
        val (verificationId, code) = phoneCode("+15550100999")
        // The uid of the account that the phone sign-up just created.
        val uid = router.js("RNAuthMethods", "verifyPhoneCodeForSignUp", verificationId, code).value as String
        assertEquals(uid, router.js("RNAuthMethods", "signInWithCurrentUser", uid).value)
        assertEquals("ACK", router.js("RNAuthMethods", "observeUserVerification", "a@example.com", "pw", uid).value)
    }

    /** B7: a phone login with 2FA on is held back ("2FA Enabled"); the token JS gets after the 2FA code signs in. */
    @Test fun b7_twoFactorLoginFinishesWithTheToken() {
        start()
        val phone = "+15550100123"
        LocalAuth.createAccount("ines@example.com", "tea-time", "uid_ines")
        router.js("RNAuthMethods", "signInWithEmail", "ines@example.com", "tea-time", "")
        // The number is linked to Ines's account, so the phone login below belongs to her.
        phoneCode(phone).let { (id, code) -> router.js("RNAuthMethods", "addPhoneNumber", phone, id, code) }
        // Theo is signed in again, so the phone login is made from another session.
        assertEquals("uid_theo", router.js("RNAuthMethods", "signInWithEmail", "theo@example.com", "night-owl", "").value)
        val (verificationId, code) = phoneCode(phone)
        // The final argument asks for the two-factor check that holds the login back.
        val held = router.js("RNAuthMethods", "signInWithPhone", phone, verificationId, code, "", true)
        // The rejection text may sit in either field, depending on how the module rejected.
        assertEquals(held.toString(), "2FA Enabled", held.errorMessage ?: held.error?.message)
        // A custom token for Ines completes the held-back login.
        val promise = router.js("RNAuthMethods", "signIn2FAUser", LocalAuth.createCustomToken("uid_ines"))
        assertEquals(promise.toString(), "uid_ines", promise.value)
        assertEquals("uid_ines", FirebaseAuth.getInstance().currentUser?.uid)
    }

    /** B17: "log out" on the own profile signs out and restarts the app into the splash screen (is.logout). */
    @Test fun b17_logoutRestartsIntoTheSplash() {
        start()
        router.js("RNAuthMethods", "signInWithEmail", "theo@example.com", "night-owl", "")
        // globalCurrentUser is set asynchronously after sign-in, so it is awaited before the
        // profile tab is opened.
        StartApp.runUntil { globalCurrentUser?.uid == "uid_theo" }
        // The first child router of the root controller is the one that the tabs push on.
        val tabs = StartApp.root(router)!!.childRouters.first()
        // Setting the selected item goes through the same listener as a tap.
        home.findViewById<BottomNavigationViewEx>(R.id.bottom_nav_bar).selectedItemId = R.id.action_menu_profile
        val profile = await { tabs.profileOnTop() }
        // Logout ends in a ProcessPhoenix restart, which restartAfter catches instead of ending
        // the process.
        val restart = restartAfter(home) { profile.js("RNProfile", "logoutTapped") }
        assertEquals(listOf(SplashActivity::class.java.name), restart.map { it.component?.className })
        // single() fails if the restart carries more than one intent.
        assertEquals(true, restart.single().getBooleanExtra("is.logout", false))
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
        // The cached user goes with the account: the splash the app restarts into does not resume it
        assertEquals(false, Kodein.global.direct.instance<UserRepository>().getCachedUser().wait().first)
    }
}
