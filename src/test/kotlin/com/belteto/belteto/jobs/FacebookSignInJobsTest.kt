package com.belteto.belteto.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.belteto.belteto.StartApp
import com.belteto.belteto.common.exceptions.ExceptionHandler
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.ui.controllers.scenes.AuthenticationController
import com.bluelinelabs.conductor.Router
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookException
import com.google.firebase.auth.FirebaseAuth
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
import org.robolectric.shadows.ShadowActivity
import java.util.Date

/** Job B5: sign up / in with Facebook (Facebook's servers are out of reach in a test). */
@RunWith(RobolectricTestRunner::class)
class FacebookSignInJobsTest {

    private lateinit var home: Activity
    private lateinit var router: Router

    @Before fun firstRun() = StartApp.firstRun()

    @After fun closeScreens() {
        // A test that failed before start() never set the router.
        if (::router.isInitialized) router.closeScreens()
    }

    /** The app's start (a guest session) up to HomeController, whose feed registers RNAuthMethods. */
    private fun start() {
        home = StartApp.launchHome()
        router = StartApp.mainRouter(home)
        StartApp.runUntil { router.host("RNAuthMethods") != null }
    }

    /**
     * Facebook's login screen, started for a result by the SDK, answers with a token for [userId] granting the
     * permissions asked for, the way the SDK's own login screen hands it back (its LoginClient.Result).
     */
    private fun answerFacebook(userId: String) {
        var started: ShadowActivity.IntentForResult? = null
        // Only FacebookActivity starts are taken. Any other started intent is skipped, and a start
        // that was already found is kept.
        StartApp.runUntil { started = shadowOf(home).nextStartedActivityForResult?.takeIf { it.intent.component?.className == FacebookActivity::class.java.name } ?: started; started != null }
        // The SDK's login request travels in the intent's bundle. Its getters are not public,
        // hence the reflection below.
        val request = started!!.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        @Suppress("UNCHECKED_CAST")
        val permissions = request.javaClass.getDeclaredMethod("getPermissions").apply { isAccessible = true }.invoke(request) as Set<String>
        val token = AccessToken("fb-token-$userId", request.javaClass.getDeclaredMethod("getApplicationId").apply { isAccessible = true }.invoke(request) as String,
                userId, permissions, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), Date(System.currentTimeMillis() + 3_600_000))
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
                .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        // The result is sent back against the same intent, so the SDK matches it to its own
        // request.
        shadowOf(home).receiveResult(started!!.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }

    /**
     * B5: the login screen's token reaches the app, which asks Facebook's servers for the profile; that request fails
     * here, so the app reports the failure, leaves the authentication screen and keeps the guest, writing no user.
     */
    @Test fun b5_facebookLoginWithoutFacebooksServersEndsOnTheSignInFailure() {
        start()
        val guest = FirebaseAuth.getInstance().currentUser!!.uid
        val guestHome = router.top()
        // The user keys before the login, so the end of the test can show that none were added.
        val users = (LocalTree.get("users") as Map<*, *>).keys.toSet()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Subscribed before the login starts, so the failure reported during the flow is captured.
        val errors = Kodein.global.direct.instance<ExceptionHandler>().subject().test()
        router.jsCall("RNAuthMethods", "signInWithFacebook")
        router.waitFor<AuthenticationController>()
        answerFacebook("fb-2002")
        StartApp.runUntil { router.top() === guestHome }
        // On failure, the message lists the controllers that are stacked.
        assertTrue(StartApp.controllers(router).toString(), router.top() === guestHome)
        // The presenter's failure, not the login's own error (which the SDK reports as a FacebookException)
        assertTrue(errors.values().toString(), errors.values().single().cause !is FacebookException)
        assertEquals(guest, FirebaseAuth.getInstance().currentUser?.uid)
        assertEquals(guest, globalCurrentUser?.uid)
        assertEquals(users, (LocalTree.get("users") as Map<*, *>).keys.toSet())
    }
}
