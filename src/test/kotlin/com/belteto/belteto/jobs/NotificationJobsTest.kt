/*
 * Drives the app's push, deep-link, share and React Native module paths under Robolectric. Each
 * test starts either from a signed-in HomeActivity built by home() or from a bare signIn(). Pushes
 * enter in one of three ways: as an EXTRA_PUSH_NOTIFICATION extra on the starting intent, as a
 * OneSignal open result passed to PushNotificationHandler, or as Branch link data turned into a
 * PushNotification. The tests then look for the resulting controller on the activity's main router
 * or on the tabs router. Module calls go through js() on a screen controller and are observed
 * through promises, emitted events, the local database tree and Crashlytics keys. home() must run
 * before tabs(), screen() or alerts(), because host and the routers come from it.
 */
package com.belteto.belteto.jobs

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.belteto.belteto.StartApp
import com.belteto.belteto.common.utils.PushNotificationHelper
import com.belteto.belteto.common.EXTRA_PUSH_NOTIFICATION
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.BranchHelper
import com.belteto.belteto.domain.database.BeltetoDatabase
import com.belteto.belteto.managers.LottieAnimationViewManager
import com.belteto.belteto.managers.RNLinearGradientManager
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import com.belteto.belteto.notifications.NotificationExtender
import com.belteto.belteto.notifications.PushNotification
import com.belteto.belteto.notifications.PushNotificationHandler
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.SeriesFeedController
import com.belteto.belteto.ui.controllers.scenes.StoriesFeedController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import com.belteto.belteto.ui.controllers.scenes.WalletController
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.crashlytics.android.Crashlytics
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.LocalTree
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OSNotificationReceivedResult
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Jobs J (pushes, deep links, shares), L (the React Native modules) and M7 (the push extender service), from HomeActivity up. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {

    /**
     * The push parsed from a bare wallet type rides on the starting intent. The wallet must still
     * receive the signed-in uid as ARG_USER_ID, even though the payload names no user.
     */
    @Test fun j2_walletPushOpensTheUsersWalletOverTheFeed() {
        val push = PushNotificationHelper.parsePushNotification(JSONObject("""{"type":"wallet"}"""))
        val home = home(intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra(EXTRA_PUSH_NOTIFICATION, push))
        // The wallet opens after start rather than at once, so find is polled until it appears.
        // The non-null assertion on the next line depends on this wait having succeeded.
        StartApp.runUntil { find<WalletController>(StartApp.mainRouter(home)) != null }
        assertEquals("uid_maya", find<WalletController>(StartApp.mainRouter(home))!!.args.getString(WalletController.ARG_USER_ID))
    }

    /**
     * Set by every home() call and read by the tests that pause and resume the activity. It is
     * lateinit, so tests that only call signIn leave it unset.
     */
    private lateinit var host: ActivityController<HomeActivity>

    /** [uid] signed in, HomeActivity up (started with [intent]) with HomeController and its feed tab; no push opened before. */
    private fun home(uid: String = "uid_maya", intent: Intent? = null): Activity {
        // The handler's notificationData is static and outlives a single test. Clearing it keeps a
        // payload stored by an earlier background open away from this test's screens.
        PushNotificationHandler.notificationData = null
        host = hostHome(uid, intent)
        return host.get()
    }

    /** The child router of HomeController: the tabs. */
    private fun tabs(home: Activity): Router = StartApp.root(StartApp.mainRouter(home))!!.childRouters.first()

    private inline fun <reified T : BaseMvpReactNativeController<*, *>> screen(home: Activity): T = StartApp.mainRouter(home).screen()

    /**
     * Searches every controller that router.all() yields, not only the top of the backstack, and
     * returns the first of type T or null. That lets tests poll it until a controller shows up
     * anywhere on the router.
     */
    private inline fun <reified T> find(router: Router): T? = router.all().filterIsInstance<T>().firstOrNull()

    /**
     * Events the React context recorded as emitted to JavaScript. The instance manager and its
     * current context must both exist, so this only works once the screen's modules are up.
     */
    private fun BaseMvpReactNativeController<*, *>.events() = reactInstanceManager!!.currentReactContext!!.emittedEvents

    /**
     * A pair with a null value becomes an explicit null entry rather than a missing key. The
     * extras-null alert in j2 depends on this.
     */
    private fun map(vararg values: Pair<String, String?>) = WritableNativeMap().apply { values.forEach { if (it.second == null) putNull(it.first) else putString(it.first, it.second) } }

    /** What OneSignal hands to the app's handler when the user opens a push with [data]. */
    private fun opened(data: String) = OSNotificationOpenResult().apply {
        // Only additionalData is filled in, from the given JSON text, and an empty action is
        // attached. Everything else keeps its default, so each test depends only on the JSON it
        // passes.
        notification = OSNotification().apply { payload = OSNotificationPayload().apply { additionalData = JSONObject(data) } }
        action = OSNotificationAction()
    }

    @Test fun j1_l7_openedPushGoesToTheReactScreensOrToTheSplash() {
        val home = home()
        val feed = screen<StoriesFeedController>(home)
        // The feed registers as a JavaScript event emitter before the push arrives. That gives the
        // foreground open a receiver whose emitted events can be read back.
        feed.js("RNNativeEvents", "__registerAsJSEventEmitter", 1)

        // In the foreground the push goes to JavaScript as an event
        PushNotificationHandler().notificationOpened(opened("""{"type":"new follower","follower_id":"uid_maya"}"""))
        // The last emitted event is taken because other events may already have been sent during
        // start.
        val event = feed.events().last()
        assertEquals("handlePushNotification", event.name)
        assertEquals("uid_maya", JSONObject((event.data as ReadableMap).getString("data")!!).getString("follower_id"))

        // In the background the splash starts, and the next React Native screen gets the payload
        host.pause()
        // Pausing HomeActivity takes the app out of the foreground. Any activity starts already
        // queued on the application shadow are drained first, so the next one read is the start
        // caused by this background open.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
        PushNotificationHandler().notificationOpened(opened("""{"series_key":"night_shift"}"""))
        assertEquals(SplashActivity::class.java.name, app.nextStartedActivity.component!!.className)
        host.resume()
        // After resume, the alerts screen's root view receives the stored payload as a JSON string
        // under pushDataPayload. The handler's static notificationData is expected to be null
        // afterwards.
        val props = alerts(home).reactRootView!!.appProperties!!
        assertEquals("night_shift", JSONObject(props.getString("pushDataPayload")!!).getString("series_key"))
        assertNull(PushNotificationHandler.notificationData)
    }

    @Test fun j2_tappedAlertOpensTheScreenOfItsType() {
        val home = home()
        // alerts() brings up the notifications screen, and its controller is reused for every tap
        // below.
        val alerts = alerts(home)
        // Each controller the tap pushes, on the activity's router or on the tabs
        val opened = mutableListOf<Controller>()
        // Only pushes with a target controller are recorded, so the pops that tap() makes itself
        // are not counted. The listener goes on both routers because a controller may be pushed on
        // either one.
        val listener = object : ControllerChangeHandler.ControllerChangeListener {
            override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
                if (isPush && to != null) opened += to
            }
            override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {}
        }
        StartApp.mainRouter(home).addChangeListener(listener)
        tabs(home).addChangeListener(listener)
        // Each tap clears the record and sends alertTapped with a map built from the pairs. It
        // then waits up to 5 seconds for a push and pops the first pushed controller from
        // whichever router took it, so every tap starts from the same screen. It returns the
        // popped controller's simple class name. If nothing was pushed in time, opened.first()
        // throws.
        fun tap(vararg data: Pair<String, String?>): String {
            opened.clear()
            alerts.js("RNFeedMethods", "alertTapped", map(*data))
            StartApp.runUntil(5_000) { opened.isNotEmpty() }
            return opened.first().also { it.router.popController(it) }.javaClass.simpleName
        }
        assertEquals("UserProfileWrapperController", tap("type" to "new follower", "follower_id" to "uid_maya"))
        assertEquals("StoriesReaderController", tap("type" to "publish story", "story_key" to "ws_lighthouse"))
        assertEquals("SeriesFeedController", tap("type" to "something new", "series_key" to "night_shift"))
        assertEquals("CommentRepliesController", tap("type" to "new comment", "story_key" to "ws_night_shift_1", "comment_key" to "-NjFJoJ-kvCfDRbY38mx"))
        assertEquals("SpecialEventHomeFeedController", tap("type" to "special event starts", "contest_id" to "ct_spring"))
        assertEquals("ShareBadgeController", tap("type" to "badge"))
        // A comment on a forum post opens the post's reply thread; an alert whose extras are null still opens
        assertEquals("CommentRepliesController", tap("type" to "new comment post", "post_key" to "fr_writing_tips", "comment_key" to "-NjF64P-rE98DbUqlyON"))
        assertEquals("ShareBadgeController", tap("type" to "badge", "extras" to null))
    }

    /** J3, M7: OneSignal's extender service, declared in the manifest, keeps a conversation message out of the tray only while the app is in focus. */
    @Test fun j3_m7_aConversationMessageIsKeptOutOfTheTrayOnlyWhileTheAppIsInFocus() {
        val app = RuntimeEnvironment.getApplication()
        // OneSignal finds the app's extender through the manifest
        val declared = app.packageManager.queryIntentServices(Intent("com.onesignal.NotificationExtender").setPackage(app.packageName), 0)
        assertEquals(NotificationExtender::class.java.name, declared.single().serviceInfo.name)
        // The service goes through Robolectric's create step. onNotificationProcessing is then
        // reached by reflection with accessibility forced, and its Boolean result is what the test
        // calls hidden.
        val extender = Robolectric.buildService(NotificationExtender::class.java).create().get()
        val process = NotificationExtender::class.java.getDeclaredMethod("onNotificationProcessing", OSNotificationReceivedResult::class.java)
                .apply { isAccessible = true }
        // Builds a received result holding only the focus flag and a payload whose additionalData
        // carries the type. Three cases follow. A conversation message in focus gives true. The
        // same message out of focus gives false. Another type in focus also gives false.
        fun hidden(type: String, inFocus: Boolean) = process.invoke(extender, OSNotificationReceivedResult().apply {
            isAppInFocus = inFocus
            payload = OSNotificationPayload().apply { additionalData = JSONObject().put("type", type) }
        }) as Boolean
        assertTrue(hidden("NEW_CONVERSATION_MESSAGE", true))
        assertFalse(hidden("NEW_CONVERSATION_MESSAGE", false))
        assertFalse(hidden("new comment", true))
    }

    @Test fun j5_deviceIsRegisteredForPushOnTheBackend() {
        // Only a sign-in is needed: the interactor comes from the global Kodein container and runs
        // without any activity.
        signIn("uid_maya")
        val params = InteractorParams.create().apply {
            putString("user.id", "uid_maya")
            putString("onesignal.user.id", "player-7f3a")
        }
        // The build is run through fromIoToMainThread and observed with a TestObserver. The wait
        // ends on either a value or an error, so a failure surfaces in assertValue instead of as a
        // timeout.
        val registered = Kodein.global.direct.instance<RegisterUserForPushNotificationsInteractor>().build(params).fromIoToMainThread().test()
        StartApp.runUntil { registered.valueCount() + registered.errorCount() > 0 }
        registered.assertValue(true)
        // The OneSignal player id passed in the params must end up under the user's node as
        // oneSignalPushToken.
        assertEquals("player-7f3a", LocalTree.get("users/uid_maya/oneSignalPushToken"))
    }

    @Test fun j6_notificationsInboxResetsTheUnreadCount() {
        val home = home()
        // The seed starts uid_maya with 1 unread alert. Opening the alerts screen must bring that
        // count to 0.
        assertEquals(1L, (LocalTree.get("users/uid_maya/unreadAlerts") as Number).toLong())
        alerts(home)
        StartApp.runUntil { (LocalTree.get("users/uid_maya/unreadAlerts") as Number).toLong() == 0L }
        assertEquals(0L, (LocalTree.get("users/uid_maya/unreadAlerts") as Number).toLong())
    }

    @Test fun j7_deepLinkBecomesThePushOfItsScreen() {
        // StartApp.firstRun() runs first, and no HomeActivity exists until the end of the test.
        // BranchHelper is built on a bare Activity.
        StartApp.firstRun()
        val helper = BranchHelper(Robolectric.buildActivity(Activity::class.java).get())
        // getGenericBranchInitCallback takes a Function2 that receives the helper and the parsed
        // response. Invoked by reflection, it returns the listener the Branch SDK would call, so
        // link data can be fed in directly.
        val callbackOf = BranchHelper::class.java.getDeclaredMethod("getGenericBranchInitCallback", Function2::class.java).apply { isAccessible = true }
        // The link data the Branch SDK hands back to the app's callback
        fun link(id: String?, vararg meta: Pair<String, String>, error: BranchError? = null): BranchHelper.BranchInitResponse {
            var response: BranchHelper.BranchInitResponse? = null
            val listener = callbackOf.invoke(helper, { _: BranchHelper, r: BranchHelper.BranchInitResponse -> response = r }) as Branch.BranchUniversalReferralInitListener
            val content = id?.let { BranchUniversalObject().setCanonicalIdentifier(it).setContentMetadata(ContentMetadata().apply { meta.forEach { (k, v) -> addCustomMetadata(k, v) } }) }
            listener.onInitFinished(content, LinkProperties(), error)
            return response!!
        }
        // Flattens a PushNotification into its type and a map of its extras, so an entire expected
        // push compares in one assertEquals.
        fun PushNotification.pair() = type to extras.keySet().associateWith { extras.get(it) }

        // Each link path maps to one push type with one extra key. For example,
        // post/fr_writing_tips becomes NEW_PUBLICATION with story.id, the same type a story link
        // gets.
        assertEquals(PushNotificationType.NEW_FOLLOWER to mapOf("follower.id" to "uid_maya"), link("profile/uid_maya").pushNotification!!.pair())
        assertEquals(PushNotificationType.NEW_SERIES to mapOf("series.id" to "night_shift"), link("series/night_shift").pushNotification!!.pair())
        assertEquals(PushNotificationType.NEW_PUBLICATION to mapOf("story.id" to "fr_writing_tips"), link("post/fr_writing_tips").pushNotification!!.pair())
        // For a story link, the videoOnly metadata string "true" becomes video.only as a Boolean
        // true. The userId makes the response apply for the referral program.
        val story = link("stories/ws_lighthouse", "userId" to "uid_maya", "videoOnly" to "true")
        assertEquals(PushNotificationType.NEW_PUBLICATION to mapOf("story.id" to "ws_lighthouse", "video.only" to true), story.pushNotification!!.pair())
        assertTrue(story.appliesForReferralProgram)
        // An email_verify link keeps its otp and produces no push. A Branch error with no content
        // gives a response that is not a deep link.
        val verify = link("email_verify", "otp" to "314159", "email" to "theo@example.com")
        assertTrue(verify.isEmailVerification && verify.otp == "314159" && verify.pushNotification == null)
        assertFalse(link(null, error = BranchError("no server", -113)).isDeepLink)

        // A shared story link records who referred the user
        helper.saveLinkReferralIfAny(story, true)
        // The referrer's userId from the story link is stored in the global preferences under
        // linkReferredBy.
        assertEquals("uid_maya", GlobalSharedPreferences.getString("linkReferredBy", ""))

        // SplashActivity hands the link's push to HomeActivity, whose HomeController opens its screen over the feed
        val home = home(intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
                .putExtra(EXTRA_PUSH_NOTIFICATION, link("series/night_shift").pushNotification))
        // The series link's push travels on HomeActivity's intent. The wait ends once
        // SeriesFeedController appears anywhere on the main router.
        StartApp.runUntil { find<SeriesFeedController>(StartApp.mainRouter(home)) != null }
        assertEquals("night_shift", find<SeriesFeedController>(StartApp.mainRouter(home))!!.args.getString("series.id"))
    }

    @Test fun j8_l6_shareWithoutTheBranchServerOpensNoChooser() {
        val home = home()
        val feed = screen<StoriesFeedController>(home)
        // Branch's requests go to the backend stand-in, which has no link service: no call leaves the machine
        Branch.setAPIUrl(System.getProperty("belteto.api.url"))
        // Branch's API URL is first set from the belteto.api.url system property. shareTapped then
        // receives a map with the identifier, desktop path, title, caption and type.
        feed.js("RNShareMethods", "shareTapped", map("canonicalIdentifier" to "web_stories/ws_lighthouse",
                "desktopPath" to "share/story/ws_lighthouse", "title" to "The Lighthouse", "sharingCaption" to "Read this", "type" to "story"))
        // Branch cannot make the short link here: the app logs the error and opens no chooser
        StartApp.runUntil(2_000) { false }
        // A fixed 2-second run gives the share request time to fail. Then no activity may have
        // been started and Crashlytics' last action must not be Item Shared.
        assertNull(shadowOf(home).nextStartedActivity)
        assertNull(Crashlytics.keys["last action"]?.takeIf { it == "Item Shared" })
    }

    @Test fun l1_l8_reactScreenGetsTheUserPropsAndItsModules() {
        val home = home()
        val feed = screen<StoriesFeedController>(home)
        val props = feed.reactRootView!!.appProperties!!
        // The initial props carry the signed-in user's id, their username and the environment
        // string release.
        assertEquals(listOf("uid_maya", "mayawrites", "release"), listOf("userId", "username", "appEnvironment").map { props.getString(it) })
        val manager = feed.reactInstanceManager!!
        assertEquals("index.android.bundle", manager.jsBundleAssetName)
        val modules = listOf("RNFeedMethods", "FBCommon", "RNAuthMethods", "RNNativeEvents", "RNEventEmitter", "RNShareMethods",
                "RNVoteMethods", "RNNavigation", "RNAnalytics")
        // Filtering the expected list keeps its order, so a failing assertion shows exactly which
        // of the nine modules the instance manager lacks.
        assertEquals(modules, modules.filter { manager.getNativeModule(it) != null })
        assertTrue(manager.viewManagers.any { it is RNLinearGradientManager } && manager.viewManagers.any { it is LottieAnimationViewManager })
        // RNNavigation's calls are deprecated: the bottom bar stays as it is
        feed.js("RNNavigation", "onNavigationBarNeedsToHide", 0)
        assertTrue(home.findViewById<android.view.View>(com.belteto.belteto.R.id.action_menu_feed).isShown)
    }

    @Test fun l2_authModuleSendsTheUserWithoutAvatarToTheProfile() {
        val home = home()
        screen<StoriesFeedController>(home).js("RNAuthMethods", "userImageRequired")
        // userImageRequired must push the signed-in user's own profile, waited for at most 5
        // seconds.
        StartApp.runUntil(5_000) { find<UserProfileWrapperController>(StartApp.mainRouter(home)) != null }
        assertEquals("uid_maya", find<UserProfileWrapperController>(StartApp.mainRouter(home))!!.args.getString("user.id"))
    }

    @Test fun l3_firebaseModuleGivesTheEnvironmentAndTheIdToken() {
        val feed = screen<StoriesFeedController>(home())
        // getEnvironment's promise is read right after the call with no wait, so it must settle
        // during the js() call.
        assertEquals("release", PromiseImpl().also { feed.js("FBCommon", "getEnvironment", it) }.value)
        val token = PromiseImpl().also { feed.js("FBCommon", "getFirebaseToken", it) }
        StartApp.runUntil { token.isSettled }
        // The expected token comes from FirebaseAuth without forcing a refresh, and the task is
        // waited on before its result is read.
        val expected = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).also { StartApp.runUntil { it.isComplete } }.result!!.token
        assertEquals(expected, token.value)
        // Signed out, the promise is rejected
        FirebaseAuth.getInstance().signOut()
        val rejected = PromiseImpl().also { feed.js("FBCommon", "getFirebaseToken", it) }
        StartApp.runUntil { rejected.isSettled }
        assertEquals("User not logged in", rejected.errorMessage)
    }

    @Test fun l4_analyticsModuleLogsTheEvent() {
        val feed = screen<StoriesFeedController>(home())
        // The analytics call is checked through the Crashlytics key last action, which must equal
        // the event name.
        feed.js("RNAnalytics", "newAnalyticsEvent", "Story Opened", map("story_id" to "ws_lighthouse"))
        StartApp.runUntil { Crashlytics.keys["last action"] == "Story Opened" }
        assertEquals("Story Opened", Crashlytics.keys["last action"])
    }

    @Test fun l5_voteIsStoredInRoomAndAnOutOfRangeVoteIsNot() {
        val feed = screen<StoriesFeedController>(home())
        val votes = Kodein.global.direct.instance<BeltetoDatabase>().userVotesDao()
        // A vote of 1 must be stored, while a vote of 2 on another story must leave no row. The
        // Room lookups are blocking, so they run through onIo.
        feed.js("RNVoteMethods", "updateVoteFor", "ws_lighthouse", 1)
        feed.js("RNVoteMethods", "updateVoteFor", "ws_night_shift_1", 2)
        StartApp.runUntil { onIo { votes.findVoteByElementIdBlocking("uid_maya", "ws_lighthouse") } != null }
        assertEquals(1, onIo { votes.findVoteByElementIdBlocking("uid_maya", "ws_lighthouse")!!.vote })
        assertNull(onIo { votes.findVoteByElementIdBlocking("uid_maya", "ws_night_shift_1") })
    }
}
