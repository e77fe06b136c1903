package com.belteto.belteto.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.mediarouter.app.MediaRouteButton
import com.bixlabs.bkotlin.bundle
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.belteto.belteto.R
import com.belteto.belteto.common.exceptions.ExceptionHandler
import com.belteto.belteto.common.exceptions.GlobalAppException
import com.belteto.belteto.mvp.presenter.HomeActivityPresenter
import com.belteto.belteto.mvp.view.HomeActivityContract
import com.belteto.belteto.navigation.NavigationManager
import com.belteto.belteto.ui.activities.base.CastProviderActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.activities.base.NavigatableActivity
import com.belteto.belteto.ui.activities.base.RewardedVideoAdProvider
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.base.EffectProviderActivity
import com.belteto.belteto.ui.controllers.scenes.OnboardingCategoriesController
import com.belteto.belteto.ui.controllers.scenes.OnboardingHomeController
import com.mradzinski.caster.Caster
import com.tapadoo.alerter.Alerter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The Conductor host of the app's screens: the main router with HomeController (or an onboarding
 * step) at its root, and what the screens ask of their activity (HUD, casting, rewarded ads,
 * effects, the errors posted to the ExceptionHandler).
 */
class HomeActivity : MvpActivity<HomeActivityContract.View, HomeActivityPresenter>(),
        HomeActivityContract.View,
        NavigatableActivity,
        HudProviderActivity,
        CastProviderActivity,
        RewardedVideoAdProvider,
        EffectProviderActivity,
        KodeinGlobalAware {

    companion object {
        /** The intent extra with the application state the activity starts in. */
        const val EXTRA_APPLICATION_STATE = "application.state"

        /** A started session: HomeController at the root. */
        const val APPLICATION_STATE_HOME = 0

        /** Onboarding was never shown: its first step at the root. */
        const val APPLICATION_STATE_ONBOARDING = 1

        /** An existing user who has no categories yet: the categories step, signing in after the selection. */
        const val APPLICATION_STATE_CATEGORIES_ONBOARDING = 2
    }

    private lateinit var router: Router
    private lateinit var container: ViewGroup
    private lateinit var hud: View
    private var errorsSubscription: Disposable? = null

    private val exceptionHandler: ExceptionHandler by instance()

    /**
     * Set in onCreate. mediaRouteButton and every casting member read it, so none of them may run
     * earlier.
     */
    override lateinit var casterInstance: Caster
        private set

    /**
     * Built on first use and wired to the caster once. Later reads return the same button.
     */
    override val mediaRouteButton: MediaRouteButton by lazy {
        MediaRouteButton(this).also { casterInstance.setupMediaRouteButton(it) }
    }

    override fun createPresenter() = HomeActivityPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        container = findViewById(R.id.home_controller_container)
        hud = findViewById(R.id.home_hud)
        // This must come before anything touches mediaRouteButton or the cast properties.
        casterInstance = Caster.create(this)

        // With a saved state the router restores its backstack, and setRootController then leaves
        // it alone.
        router = Conductor.attachRouter(this, container, savedInstanceState)
        // A missing extra means the home state. The whole extras bundle is handed on to
        // HomeController.
        setRootController(intent.getIntExtra(EXTRA_APPLICATION_STATE, APPLICATION_STATE_HOME), intent.extras)

        // Alerter touches views, so errors are delivered on the main thread. The subscription ends
        // in onDestroy.
        errorsSubscription = exceptionHandler.subject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showError(it) }

        presenter.reportAppHasOpen()
    }

    override fun onDestroy() {
        // Disposed before super, so no error reaches an activity being torn down.
        errorsSubscription?.dispose()
        super.onDestroy()
    }

    override fun setRootController(applicationState: Int, extras: Any?) {
        // A restored router keeps its backstack
        if (router.hasRootController()) return

        // Any value other than the two onboarding states, including unknown ones, opens
        // HomeController.
        val controller: Controller = when (applicationState) {
            APPLICATION_STATE_ONBOARDING -> OnboardingHomeController()
            APPLICATION_STATE_CATEGORIES_ONBOARDING -> OnboardingCategoriesController(bundle {
                OnboardingCategoriesController.ARG_SIGN_IN_AFTER_SELECTION to true
            })
            else -> HomeController(extras as? Bundle)
        }
        getNavigatorManager().setRootController(controller, SimpleSwapChangeHandler())
    }

    /**
     * Resolved from Kodein on every call, with this activity's router as the argument.
     */
    override fun getNavigatorManager(): NavigationManager = direct.instance(arg = router)

    override fun onBackPressed() {
        // handleBack is false once the router has nothing to pop; the activity then takes the
        // default back action.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    /**
     * Results of what the activity started (the Facebook login) go to the controllers that
     * registered for them; the fragments (Conductor's, the picture picker's) get theirs through super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super goes first so fragments get their results; the router then passes the same result
        // to its controllers.
        super.onActivityResult(requestCode, resultCode, data)
        router.onActivityResult(requestCode, resultCode, data)
    }

    private fun showError(error: GlobalAppException) {
        Alerter.create(this)
                .setText(error.message)
                .setBackgroundColorRes(R.color.green)
                .setTextAppearance(R.style.Alerter_error_text_style)
                .show()
    }

    /**
     * HUD
     */

    override fun showHUD(label: String): Any? = showHUD()

    /**
     * Returns whatever the view helper returns; callers get no HUD handle from it.
     */
    override fun showHUD(): Any? = hud.show()

    override fun hideHUD(): Any? = hud.gone()

    /**
     * Rewarded ads: no rewarded-video SDK is in the app, so no ad ever loads and none is shown
     */

    override fun showRewardedAd() {
        // Every request ends in this error message, which the errors subscription shows as an
        // Alerter.
        exceptionHandler.postError("No video is available right now. Try again later.")
    }

    /**
     * Effects: a short pulse of the screen
     */

    override fun onEffectRequired() {
        // The container grows to 105% over 150 ms and shrinks back over another 150 ms, 300 ms in
        // all. A new call restarts it from the current scale.
        container.animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).withEndAction {
            container.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }.start()
    }

    /**
     * Casting, through the cast framework's remote player of the current session
     */

    override val isChromecastReady: Boolean
        get() = casterInstance.isConnected

    /**
     * Both read the cast player, which only reflects a connected session.
     */
    override val isChromecastPlaying: Boolean
        get() = casterInstance.player.isPlaying

    override val isChromecastPaused: Boolean
        get() = casterInstance.player.isPaused

    /**
     * Active means only connected; something may or may not be playing.
     */
    override fun isChromecastActive(): Boolean = isChromecastReady

    /**
     * MediaInfo.Builder(url) sets the content id to the url, so this compares against what
     * playVideo loaded.
     */
    override fun isChromecastPlaying(url: String): Boolean =
            isChromecastPlaying && casterInstance.player.remoteMediaClient?.mediaInfo?.contentId == url

    override fun playVideo(url: String, title: String, description: String, thumbnailUrl: String, initialPosition: Long?) {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(MediaMetadata.KEY_TITLE, title)
            putString(MediaMetadata.KEY_SUBTITLE, description)
            addImage(WebImage(Uri.parse(thumbnailUrl)))
        }
        // The url becomes the content id that isChromecastPlaying(url) checks.
        val media = MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(metadata)
                .build()
        val options = MediaLoadOptions.Builder()
                .setAutoplay(true)
                .setPlayPosition(initialPosition ?: 0)
                .build()
        // Without a cast session there is no remote player, and nothing is cast
        casterInstance.player.remoteMediaClient?.load(media, options)
    }

    /**
     * Acts on the current session's player; without a session nothing changes.
     */
    override fun togglePlayAndPause() {
        casterInstance.player.togglePlayPause()
    }

    override fun setOnCastSessionStateChanged(listener: Caster.OnCastSessionStateChanged) {
        casterInstance.setOnCastSessionStateChanged(listener)
    }
}
