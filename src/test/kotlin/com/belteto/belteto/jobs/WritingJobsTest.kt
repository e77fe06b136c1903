package com.belteto.belteto.jobs

import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.EditStoryCharactersController
import com.belteto.belteto.ui.controllers.scenes.InviteWritersController
import com.belteto.belteto.ui.controllers.scenes.WriteStorySeriesHomeController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.LocalAuth
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 21: writing and publishing (jobs.md G1–G12), each from HomeActivity with a signed-in writer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WritingJobsTest {

    @Before fun firstRun() = StartApp.firstRun()

    private lateinit var router: Router

    /** Signs [uid] in as the session start does (the user's data kept in memory), then hosts HomeActivity. */
    private fun signedIn(uid: String = "uid_maya"): HomeActivity {
        val users = Kodein.global.direct.instance<UserRepository>()
        users.signInWithCustomToken(LocalAuth.createCustomToken(uid)).subscribe()
        StartApp.runUntil { FirebaseAuth.getInstance().currentUser != null }
        users.getCurrentUserData().subscribe { globalCurrentUser = it }
        StartApp.runUntil { globalCurrentUser != null }
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { router = StartApp.mainRouter(it) }
    }

    private fun push(controller: Controller): Controller {
        router.pushController(TransactionHelper.generateVerticalTransaction(controller))
        StartApp.runUntil { controller.isAttached }
        return controller
    }

    private inline fun <reified T : Controller> awaitTop(timeoutMs: Long = 10_000): T {
        StartApp.runUntil(timeoutMs) { router.backstack.lastOrNull()?.controller() is T }
        return router.backstack.last().controller() as? T ?: error("on top: ${StartApp.controllers(router)}")
    }

    private fun BaseMvpReactNativeController<*, *>.js(module: String, method: String, vararg args: Any?) =
        reactInstanceManager!!.callNativeMethod(module, method, *args)

    @Test fun g1_newSoloStoryOpensCharactersAndGroupStoryOpensInvitations() {
        signedIn()
        val hub = push(WriteStorySeriesHomeController()) as WriteStorySeriesHomeController
        hub.js("RNWriting", "newStory", false)
        awaitTop<EditStoryCharactersController>()
        router.popCurrentController()
        hub.js("RNWriting", "newStory", true)
        awaitTop<InviteWritersController>()
    }
}
