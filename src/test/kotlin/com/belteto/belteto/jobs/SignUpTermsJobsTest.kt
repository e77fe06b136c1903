/*
 * Drives, under Robolectric, the sign-up of a new Google user who lands on
 * SignupTermsOfServiceController, types a username and accepts the terms, and then checks what the
 * tree holds. Each test first calls termsForNewGoogleUser, which launches the home activity,
 * stores its router, pushes LoginSignupHomeController and answers the Google screen with an
 * unknown address. After that, accept fills the username field and presses accept.
 * StartApp.firstRun runs before every test. The router field, set only by termsForNewGoogleUser,
 * is what teardown uses to close the screens.
 */
package com.belteto.belteto.jobs

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.controllers.scenes.SignupTermsOfServiceController
import com.bluelinelabs.conductor.Router
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.LocalTree
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job B8: a new Google user chooses a username and accepts the terms. */
@RunWith(RobolectricTestRunner::class)
class SignUpTermsJobsTest {

    private lateinit var home: Activity
    private lateinit var router: Router

    @Before fun firstRun() = StartApp.firstRun()

    @After fun closeScreens() {
        // The guard keeps a test that fails before the router is assigned from throwing a second
        // error here, which would hide the first.
        if (::router.isInitialized) router.closeScreens()
    }

    /**
     * The guest (the app's start) taps Google on LoginSignupHomeController and the Google screen answers with an
     * address no user has: the terms screen opens.
     */
    private fun termsForNewGoogleUser() {
        home = StartApp.launchHome()
        router = StartApp.mainRouter(home)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        router.pushController(TransactionHelper.generateTransaction(LoginSignupHomeController()))
        router.waitFor<LoginSignupHomeController>()
        router.click(R.id.signup_home_twitter_button)
        answerGoogle(home, "g-2002", "nora@example.com", "Nora")
        router.waitFor<SignupTermsOfServiceController>()
    }

    private fun accept(username: String) {
        router.top().view!!.findViewById<EditText>(R.id.signup_tos_username_input).setText(username)
        // The checkbox is tapped only while accept is disabled, so a second call (as in the
        // refusal test) does not untick it again.
        if (!router.top().view!!.findViewById<View>(R.id.signup_tos_accept_button).isEnabled) router.click(R.id.signup_tos_checkbox)
        router.click(R.id.signup_tos_accept_button)
    }

    @Test fun b8_newGoogleUserChoosesAUsernameAcceptsTheTermsAndReachesHome() {
        termsForNewGoogleUser()
        accept("nora_reads")
        StartApp.runUntil { router.top() is HomeController }
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        assertTrue(StartApp.controllers(router).toString(), router.top() is HomeController)
        assertEquals("nora_reads", LocalTree.get("users/$uid/username"))
        assertEquals("nora@example.com", LocalTree.get("users/$uid/email"))
    }

    /** B8 refuses a too short username before asking and a taken one (a seeded user's) after: nothing is recorded. */
    @Test fun aShortOrTakenUsernameIsRefused() {
        termsForNewGoogleUser()
        // Taken before any attempt, so the later check shows that the same user is still signed in
        // after both refusals.
        val guest = FirebaseAuth.getInstance().currentUser?.uid
        val errors = postedErrors()
        accept("maya")
        accept("mayawrites")
        val taken = "The username you chose is taken. Please choose a different one"
        StartApp.runUntil { taken in errors.values() }
        // Only messages mentioning "username" are compared, so other posted errors don't disturb
        // the order. "maya" has 4 characters and fails the length rule; "mayawrites" passes it and
        // is refused as taken.
        assertEquals(errors.values().toString(), listOf("Your username must be at least 5 characters long", taken),
                errors.values().filter { "username" in it })
        assertTrue(router.top() is SignupTermsOfServiceController)
        assertEquals(guest, FirebaseAuth.getInstance().currentUser?.uid)
        val users = LocalTree.get("users") as Map<*, *>
        // Only the seeded uid_maya holds "mayawrites", which shows that no second record with that
        // name was written.
        assertEquals(listOf("uid_maya"), users.filterValues { (it as? Map<*, *>)?.get("username") == "mayawrites" }.keys.toList())
    }
}
