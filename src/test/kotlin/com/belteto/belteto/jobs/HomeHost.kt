package com.belteto.belteto.jobs

import com.belteto.belteto.StartApp
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import io.reactivex.Maybe
import org.robolectric.android.controller.ActivityController

/** What the reading job tests do around the HomeActivity they host. */

/**
 * The app's statics outlive a test in Robolectric's sandbox: the activity is closed (HomeController's
 * presenter stops observing the user) and the event bus forgets its subscribers (HomeController's
 * strike consumer would post each strike once per earlier test).
 */
internal fun closeHome(hosted: ActivityController<HomeActivity>?) {
    hosted?.apply { get().finish() }?.pause()?.stop()?.destroy()
    KBus.disposables.values.forEach { it.dispose() }
    KBus.disposables.clear()
}

internal fun <T : Any> Maybe<T>.wait(): T = test().also { t -> StartApp.runUntil { t.valueCount() + t.errorCount() > 0 } }
        .assertNoErrors().values().single()

/** Pushes [controller] on the router as the feed, search and notifications do. */
internal fun <C : Controller> Router.open(controller: C): C {
    pushController(TransactionHelper.generateVerticalTransaction(controller))
    StartApp.runUntil { controller.isAttached }
    return controller
}
