package com.belteto.belteto.jobs

import android.app.Activity
import android.content.Intent
import com.belteto.belteto.StartApp
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.SearchController
import com.belteto.belteto.navigation.TransactionHelper
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.facebook.react.bridge.PromiseImpl
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** What the sign-in and sign-up job tests do on the main router of HomeActivity. */

/** The screens leave the router, so that their presenters stop observing the database stand-in. */
internal fun Router.closeScreens() {
    // Emptying the backstack detaches every controller, so their presenters stop observing before
    // the next test.
    setBackstack(emptyList(), null)
    // Detach work is posted to the main looper, so it only runs once the looper is idled here.
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/**
 * Throws NoSuchElementException when the backstack is empty.
 */
internal fun Router.top(): Controller = backstack.last().controller()

/**
 * Fails with a NullPointerException when the top controller has no view yet or the view lacks
 * [id].
 */
internal fun Router.click(id: Int) = top().view!!.findViewById<android.view.View>(id).performClick()

internal inline fun <reified T : Controller> Router.waitFor(): T {
    StartApp.runUntil { top() is T }
    // If runUntil times out, this reports the top controller and the whole controller list instead
    // of a bare cast failure.
    return top() as? T ?: error("top is ${top().javaClass.simpleName}: ${StartApp.controllers(this)}")
}

/** The React Native host of the screens on the router that registered the module [name]. */
internal fun Router.host(name: String) = all().filterIsInstance<BaseMvpReactNativeController<*, *>>()
        .mapNotNull { it.reactInstanceManager }.firstOrNull { it.getNativeModule(name) != null }

/**
 * Calls a @ReactMethod of the module [name] that a screen on the router registered, as its JavaScript
 * would; without one on screen, the search tab (an RN screen with the auth module) is opened as HomeController does.
 */
internal fun Router.js(name: String, method: String, vararg args: Any?): PromiseImpl {
    val promise = PromiseImpl()
    jsCall(name, method, *args, promise)
    StartApp.runUntil { promise.isSettled }
    return promise
}

internal fun Router.jsCall(name: String, method: String, vararg args: Any?) {
    // SearchController is pushed only when no screen on the router has registered [name] yet.
    if (host(name) == null) pushController(TransactionHelper.generateTransaction(SearchController()))
    // Registration happens once the React Native instance is up, so it is awaited.
    StartApp.runUntil { host(name) != null }
    (host(name) ?: error("no screen registered $name: ${StartApp.controllers(this)}")).callNativeMethod(name, method, *args)
}

/**
 * The activities ProcessPhoenix restarts into, after [action]: it starts its own activity with them and
 * then ends the process, which a test refuses (the refusal is swallowed by the app's runCatching/attempt).
 */
@Suppress("DEPRECATION", "removal")
internal fun restartAfter(home: Activity, action: () -> Unit): List<Intent> {
    // checkPermission is overridden to allow everything, including removing this manager later;
    // only process exit is refused.
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: java.security.Permission?) {}
        override fun checkExit(status: Int) = throw SecurityException("the process stays up in a test")
    })
    try {
        action()
        var started: Intent? = null
        // Each poll takes the next started intent off the queue, so intents without the restart
        // extra are consumed and dropped.
        StartApp.runUntil(5_000) { started = shadowOf(home).nextStartedActivity?.takeIf { it.hasExtra("phoenix_restart_intents") }; started != null }
        // An empty list when no restart intent arrives within five seconds.
        return started?.getParcelableArrayListExtra<Intent>("phoenix_restart_intents").orEmpty()
    } finally {
        // Restored in finally so that later tests can exit normally even if [action] throws.
        System.setSecurityManager(null)
    }
}

/**
 * The Google sign-in screen that [home] started for a result answers with the account of [email] ([id]), handed to
 * the fragment that asked for it (Conductor's, for the controller on the router).
 */
internal fun answerGoogle(home: Activity, id: String, email: String, name: String) {
    var request: ShadowActivity.IntentForResult? = null
    // Each poll consumes a request; code -1 marks a start without a result and is skipped, and a
    // request already found is kept.
    StartApp.runUntil { request = shadowOf(home).nextStartedActivityForResult?.takeIf { it.requestCode != -1 } ?: request; request != null }
    // The expiry is in seconds, one hour (3600 s) from now, so the account is not already expired
    // when the app reads it.
    val account = GoogleSignInAccount.zaa("""{"id":"$id","tokenId":"google-id-token-$id","email":"$email",
        "displayName":"$name","obfuscatedIdentifier":"$id","expirationTime":"${System.currentTimeMillis() / 1000 + 3600}","grantedScopes":[]}""")
    // Conductor hosts its controllers through this tagged fragment, so the result has to be
    // delivered to it.
    home.fragmentManager.findFragmentByTag("LifecycleHandler").onActivityResult(request!!.requestCode, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
}
