package com.belteto.belteto.jobs

import android.app.Activity
import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.amplitude.api.Amplitude
import com.belteto.belteto.App
import com.belteto.belteto.StartApp
import com.belteto.belteto.common.extensions.getAndroidId
import com.belteto.belteto.common.utils.BranchHelper
import com.belteto.belteto.domain.database.BeltetoDatabase
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.HomeControllerPresenter
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.controllers.scenes.ChatController
import com.belteto.belteto.ui.controllers.scenes.StoriesFeedController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bluelinelabs.conductor.Router
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.facebook.react.bridge.PromiseImpl
import com.google.firebase.database.LocalTree
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.android.controller.ActivityController
import java.net.URL

/** Jobs A2, F5, F7 (with M4), I4 and I5, from HomeActivity with a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class MoreJobsTest {
    private var host: ActivityController<HomeActivity>? = null
    /**
     * Only set by home(); reading it before home() throws.
     */
    private val home: Activity get() = host!!.get()
    private val main: Router get() = StartApp.mainRouter(home)

    /** The activity is closed after each test (its HomeController would otherwise outlive it in the sandbox). */
    @After fun close() {
        closeHome(host)
        // Reset so that a close without a host passes null, which closeHome skips.
        host = null
    }

    /** The seed tree (with [seed]'s changes), [uid] signed in and in memory as the start leaves them, HomeActivity up. */
    private fun home(uid: String = "uid_maya", seed: () -> Unit = {}) {
        host = hostHome(uid, seed = seed)
    }

    /** The React Native screen [T] on the routers, once its modules are up. */
    private inline fun <reified T : BaseMvpReactNativeController<*, *>> screen(): T = main.screen()

    /**
     * The tree may hold the points as any Number; toLong makes them comparable with Long literals.
     */
    private fun points(uid: String) = (LocalTree.get("users/$uid/points") as Number).toLong()

    @Test fun f5_chatOpenedFromTheFeedVotesOpensAProfileAndCloses() {
        home("uid_theo")
        // The arguments are the story id, an empty value, and the type the chat receives as
        // "type".
        screen<StoriesFeedController>().js("RNFeedMethods", "commentTapped", "ws_night_shift_1", "", "story")
        val chat = screen<ChatController>()
        val data = chat.args.getBundle("react.native.initial.props")!!.getBundle("data")!!
        assertEquals(listOf("ws_night_shift_1", "uid_theo", "story"), listOf("fbId", "userId", "type").map { data.getString(it) })
        // An upvote on a comment of the chat is kept in the local database
        val votes = Kodein.global.direct.instance<BeltetoDatabase>().userVotesDao()
        chat.js("RNVoteMethods", "updateVoteFor", "-NjFQfl-lU2jgcWAdRyF", 1)
        // The vote is written asynchronously, and Room refuses the main thread, so every read goes
        // through onIo.
        assertTrue(StartApp.runUntil { onIo { votes.findVoteByElementIdBlocking("uid_theo", "-NjFQfl-lU2jgcWAdRyF") }?.vote == 1 })
        chat.js("RNChat", "profileTapped", "uid_ines")
        assertEquals("uid_ines", await { main.backstack.last().controller() as? UserProfileWrapperController }.args.getString("user.id"))
        main.popCurrentController()
        // The chat must be back on top before closeChatTapped is sent to it.
        StartApp.runUntil { main.backstack.last().controller() === chat }
        chat.js("RNChat", "closeChatTapped")
        assertTrue(StartApp.runUntil { main.all().none { it is ChatController } })
    }

    @Test fun i5_consentFromTheFeedSwitchesAnalyticsAndNoAdIsShown() {
        home()
        val feed = screen<StoriesFeedController>()
        val amplitude = Amplitude.getInstance()
        // No consent stored: the start opted out of analytics
        assertTrue(StartApp.runUntil { amplitude.isOptedOut })
        feed.js("RNFeedMethods", "initializeAmplitudeWithConsent", true)
        assertTrue(StartApp.runUntil { !amplitude.isOptedOut })
        assertTrue(GlobalSharedPreferences.getBoolean("privacyConsent", false))
        feed.js("RNFeedMethods", "initializeAmplitudeWithConsent", false)
        assertTrue(StartApp.runUntil { amplitude.isOptedOut })
        // Withdrawn consent is what the next start reads
        assertFalse(GlobalSharedPreferences.getBoolean("privacyConsent", true))
        // The ad network (a stand-in) never has an ad: the story's video ad is refused
        feed.js("RNFeedMethods", "initializeAppodealWithConsent", true)
        val ad = PromiseImpl().also { feed.js("RNFeedMethods", "showVideoStoryAd", "story_end", it) }
        // Read without waiting: the refusal must arrive within the call.
        assertEquals("AD_COULD_NOT_BE_SHOWN", ad.errorMessage)
    }

    /** The process lifecycle the app observes (AppLifecycleObserver), moved as ProcessLifecycleOwner moves it. */
    private fun process(state: Lifecycle.State) {
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = state
    }

    @Test fun a2_inTheBackgroundTheSessionStopsFollowingTheUserAndBackInFrontItCatchesUp() {
        home()
        LocalTree.set("users/uid_maya/username", "maya_w")
        assertTrue(StartApp.runUntil { globalCurrentUser?.username == "maya_w" })
        // HomeActivity paused then resumed: the app is out of the foreground, then in again
        host!!.pause()
        assertFalse(App.isBeltetoInForeground)
        host!!.resume()
        assertTrue(App.isBeltetoInForeground)
        // The process goes to the background (ON_STOP, whatever state it was in): the session stops following the database
        process(Lifecycle.State.STARTED)
        process(Lifecycle.State.CREATED)
        LocalTree.set("users/uid_maya/username", "nightowl")
        // A fixed one-second wait that lets posted work run; the username must still be the old
        // one afterwards.
        StartApp.runUntil(1_000) { false }
        assertEquals("maya_w", globalCurrentUser?.username)
        // Moving up to RESUMED dispatches ON_START, and the session reads the change made while it
        // was away.
        process(Lifecycle.State.RESUMED)
        assertTrue(StartApp.runUntil { globalCurrentUser?.username == "nightowl" })
    }

    @Test fun a2_memoryTrimmingClearsTheImageCacheOnlyAtTheLowMemoryLevels() {
        home()
        val cache = Fresco.getImagePipeline().bitmapMemoryCache
        val key = SimpleCacheKey("https://img.invalid/u/maya.jpg")
        // cache() returns the cache's own reference. Closing the returned one leaves the entry
        // cached; the !! holds only if the cache accepts it.
        fun cached() = cache.cache(key, CloseableReference.of(CloseableStaticBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)))!!.close()
        val app = RuntimeEnvironment.getApplication()
        cached()
        // UI_HIDDEN is below the levels that clear the cache, so the entry stays.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertTrue(cache.contains(key))
        // Each level starts from a freshly cached entry, so a miss is due to that level alone.
        for (level in listOf(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_MODERATE)) {
            cached()
            app.onTrimMemory(level)
            assertFalse("level $level", cache.contains(key))
        }
    }

    @Test fun i4_firstTimeAndReferralBlazeAreGivenOnce() {
        home("uid_theo") {
            // A story link of uid_maya's opened the app on its install (the link data the Branch callback hands over)
            BranchHelper(Robolectric.buildActivity(Activity::class.java).get()).saveLinkReferralIfAny(
                    BranchHelper.BranchInitResponse(true, true, "uid_maya", null, "ws_lighthouse", otp = null, email = null), true)
        }
        // HomeController's start gives the first-time Blaze and pays the referral
        assertTrue(StartApp.runUntil { GlobalSharedPreferences.getBoolean("gaveFirstTimeBlaze", false) && GlobalSharedPreferences.getInt("paidLinkReferral", 0) == 1 })
        // The same totals are checked again after the repeated calls below, showing nothing was
        // paid twice.
        assertEquals(35L + 20, points("uid_theo"))
        assertEquals(240L + 25, points("uid_maya"))
        // Asked again (the sign-in paths ask with the user's id): nothing more is given
        HomeControllerPresenter().run {
            // The referral is paid per device, so it is asked again with this device's id.
            payLinkReferralBonusIfNeeded(App.instance.getAndroidId())
            giveFirstTimeBlazeIfNeeded(null)
            giveFirstTimeBlazeIfNeeded("uid_theo")
        }
        // The list of users already given Blaze is comma-separated. Waiting for the uid to show up
        // means the calls above have run.
        assertTrue(StartApp.runUntil { "uid_theo" in GlobalSharedPreferences.getString("usersGiveBlaze", "").split(',') })
        assertEquals(35L + 20, points("uid_theo"))
        assertEquals(240L + 25, points("uid_maya"))
    }

    @Test fun f7_m4_aPostPictureFromTheGalleryIsUploadedToS3() {
        home()
        val feed = screen<StoriesFeedController>()
        installGallery(home)
        val promise = PromiseImpl()
        feed.js("RNFeedMethods", "uploadPostImage", promise)
        // A 60 x 40 picture. The upload starts from the promise above and settles only after the
        // crop result comes back.
        val picked = pickFromGallery(home, "post.jpg", 60, 40)
        assertTrue(StartApp.runUntil { promise.isSettled })
        val url = promise.value.toString()
        // trimEnd keeps the prefix check working when the property ends with a slash.
        assertTrue(url, url.startsWith(System.getProperty("belteto.s3.url")!!.trimEnd('/')))
        // The stored object must be byte for byte the picked file, which is also the crop's
        // output.
        assertTrue(picked.readBytes().contentEquals(URL(url).readBytes()))
    }
}
