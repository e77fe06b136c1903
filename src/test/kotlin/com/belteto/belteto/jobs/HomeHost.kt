package com.belteto.belteto.jobs

import android.app.Activity
import android.content.Intent
import com.belteto.belteto.StartApp
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.exceptions.ExceptionHandler
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.NotificationsController
import com.belteto.belteto.ui.controllers.scenes.NotificationsWrapperController
import com.belteto.belteto.ui.controllers.scenes.UserProfileController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeArray
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** What the job tests do around the HomeActivity they host: the signed-in start, the waits, the screens on its routers. */

/**
 * A first run on the seed tree with [seed]'s changes, then [uid] (a seeded user) signed in with an email account
 * through the app's UserRepository and kept in memory, as the start leaves them.
 */
internal fun signIn(uid: String, seed: () -> Unit = {}) {
    StartApp.firstRun()
    seed()
    val users = Kodein.global.direct.instance<UserRepository>()
    // The email comes from the seed tree; the password is arbitrary. The account must exist before
    // the custom token for the same uid is used.
    LocalAuth.createAccount(LocalTree.get("users/$uid/email") as String, "secret1", uid)
    // wait() turns a failed sign-in into a test failure.
    users.signInWithCustomToken(LocalAuth.createCustomToken(uid)).wait()
    // The start keeps the signed-in user here; screens read it from this global.
    globalCurrentUser = users.getCurrentUserData().wait()
}

/**
 * [signIn], then HomeActivity (started with [intent]) up with HomeController, whose presenter puts the feed on
 * HomeController's child router once the session's basic information is in.
 */
internal fun hostHome(uid: String, intent: Intent? = null, seed: () -> Unit = {}): ActivityController<HomeActivity> {
    signIn(uid, seed)
    // setup() takes the activity through create, start and resume, so HomeController is attached.
    val host = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    val router = StartApp.mainRouter(host.get())
    // On a timeout, the message lists the controllers that were there.
    check(StartApp.runUntil { StartApp.feedUp(router) }) {
        "no feed under HomeController: ${StartApp.controllers(router)}"
    }
    return host
}

/**
 * The app's statics outlive a test in Robolectric's sandbox: the activity is closed (HomeController's
 * presenter stops observing the user) and the event bus forgets its subscribers (HomeController's
 * strike consumer would post each strike once per earlier test).
 */
internal fun closeHome(hosted: ActivityController<HomeActivity>?) {
    // finish() comes first so the activity is finishing when it is destroyed. A null host skips
    // the whole chain.
    hosted?.apply { get().finish() }?.pause()?.stop()?.destroy()
    // Every subscription is disposed before the map is emptied; clearing alone would leave them
    // subscribed.
    KBus.disposables.values.forEach { it.dispose() }
    KBus.disposables.clear()
}

/**
 * Waits for a value or an error. An empty completion times out, and then single() fails on no
 * values.
 */
internal fun <T : Any> Maybe<T>.wait(): T = test().also { t -> StartApp.runUntil { t.valueCount() + t.errorCount() > 0 } }
        .assertNoErrors().values().single()

internal fun Completable.wait() {
    // isTerminated covers both completion and error; assertNoErrors then reports the error.
    test().also { t -> StartApp.runUntil { t.isTerminated } }.assertNoErrors().assertComplete()
}

/** The value [what] gives once it gives one. */
internal fun <T : Any> await(what: () -> T?): T {
    var value: T? = null
    // Keeps the value of the last call, so the value returned is the one that ended the wait.
    StartApp.runUntil { what().also { value = it } != null }
    return checkNotNull(value) { "not reached" }
}

/** Room refuses queries on the main thread, where the test runs. */
internal fun <T : Any> onIo(block: () -> T?): T? =
        Single.fromCallable { listOfNotNull(block()) }.subscribeOn(Schedulers.io()).blockingGet().firstOrNull()

/** The errors the screens post (ExceptionHandler), as the activity's alert shows them. */
internal fun postedErrors() = Kodein.global.direct.instance<ExceptionHandler>().subject().map { it.message.orEmpty() }.test()

/** Pushes [controller] on the router as the feed, search and notifications do. */
internal fun <C : Controller> Router.open(controller: C): C {
    pushController(TransactionHelper.generateVerticalTransaction(controller))
    // No check on the wait: the controller comes back either way.
    StartApp.runUntil { controller.isAttached }
    return controller
}

/** The controllers on the router and on their child routers. */
internal fun Router.all(): List<Controller> = backstack.flatMap { t -> listOf(t.controller()) + t.controller().childRouters.flatMap { it.all() } }

/** The last [C] on the router or its child routers (the last [attached] one, if asked), once there is one. */
internal inline fun <reified C : Controller> Router.last(timeoutMs: Long = 15_000, attached: Boolean = false): C {
    // Re-read on each pass, because the controller may be pushed while the wait runs.
    val found = { all().filterIsInstance<C>().lastOrNull { !attached || it.isAttached } }
    StartApp.runUntil(timeoutMs) { found() != null }
    // After a timeout, the message lists what the routers hold.
    return found() ?: error("no ${C::class.simpleName} in ${StartApp.controllers(this)}")
}

/** The contest of the seed as the feed's JavaScript passes it (its prompts and rules). */
internal fun contestItem() = Arguments.createMap().apply {
    putString("id", "ct_spring"); putString("title", "Spring Tales"); putBoolean("inProgress", true)
    putString("buttonSolo", "Write alone"); putString("buttonGroup", "Write with a partner")
    putArray("stories", WritableNativeArray().apply {
        pushMap(Arguments.createMap().apply { putString("title", "Spring Tale"); putString("description", "A seed that refuses to grow."); putString("category", "fantasy") })
    })
}

/** The React Native screen [T] on the router or its child routers, once its modules are up. */
internal inline fun <reified T : BaseMvpReactNativeController<*, *>> Router.screen(): T {
    var screen: T? = null
    // Looked up again on each pass: the screen may be pushed after the wait starts, and its React
    // context comes up later.
    StartApp.runUntil { screen = all().filterIsInstance<T>().firstOrNull(); screen?.reactInstanceManager?.currentReactContext != null }
    return screen?.takeIf { it.reactInstanceManager?.currentReactContext != null }
            ?: error("no ${T::class.simpleName} up on ${StartApp.controllers(this)}")
}

/** The notifications tab (NotificationsWrapperController on HomeController's child router), once its screen is up. */
internal fun alerts(home: Activity): NotificationsController {
    // The first child router of the root controller holds the tabs. The lookup then goes through
    // the main router, because all() descends into child routers.
    StartApp.root(StartApp.mainRouter(home))!!.childRouters.first().pushController(TransactionHelper.generateTransaction(NotificationsWrapperController()))
    return StartApp.mainRouter(home).screen()
}

/** Calls a @ReactMethod of the module [module] of this screen, as its JavaScript would, once the module is up. */
internal fun BaseMvpReactNativeController<*, *>.js(module: String, method: String, vararg args: Any?): Any? {
    // The module list fills in after the React context starts, so the call waits for it.
    check(StartApp.runUntil { reactInstanceManager?.getNativeModule(module) != null }) { "no $module on ${javaClass.simpleName}" }
    return reactInstanceManager!!.callNativeMethod(module, method, *args)
}

/** The React Native profile screen of the UserProfileWrapperController on top of the router, once its modules are up. */
internal fun Router.profileOnTop(): UserProfileController? =
        (backstack.lastOrNull()?.controller() as? UserProfileWrapperController)?.childRouters
                ?.firstNotNullOfOrNull { StartApp.root(it) as? UserProfileController }?.takeIf { it.reactInstanceManager?.currentReactContext != null }
