/*
 * Runs the sign-up and login entry screen: Facebook and Google buttons go through a network check
 * and a storage permission request, show the activity HUD and then start the provider flow, while
 * the email and login buttons push a LoginController. Google results come back through
 * onActivityResult and are handed to the presenter, which answers through the contract callbacks
 * below; each callback first hides the HUD that displayCreatingAccountDialog showed. Flags read
 * from args in onCreate change both the layout and where a successful sign-in leads. isNewUser is
 * shared state: onIsNewUser or the skip button set it, and logAnalytics and the HomeController
 * args read it.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hideKeyboard
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.afollestad.materialdialogs.MaterialDialog
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.scenes.LoginSignupHomePresenter
import com.belteto.belteto.mvp.view.scenes.LoginSignupHomeContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.state.StoriesFeedReloadState
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.targets.LoginSignupHomeTarget
import timber.log.Timber

/**
 * Acts as the contract View the presenter calls back into; views are reached only inside
 * withBindings through the inner binder.
 */
class LoginSignupHomeController :
        BaseMvpController<LoginSignupHomeContract.View,
      LoginSignupHomePresenter,
      LoginSignupHomeController.LoginSignupHomeControllerBinder> ,
      LoginSignupHomeContract.View,
      LoginSignupHomeTarget{

  /**
   * Both onboarding flags come from args in onCreate; when either is set the layout is trimmed and
   * a successful sign-in starts HomeActivity instead of rebuilding this router's backstack.
   */
  internal var isOnboardingSignup = false
  internal var isOnboardingLogin = false
  /**
   * Chooses between signup and login analytics in logAnalytics and becomes the signup bonus popup
   * flag passed to HomeController.
   */
  internal var isNewUser = false
  /**
   * Defaults to empty, in which case logAnalytics leaves the "source" property out.
   */
  internal var analyticsSource = ""

  /**
   * Kept after a successful Google result so onProceedWithSignIn can repeat the sign-in with a
   * chosen username.
   */
  private var googleSession: GoogleSignInAccount? = null
  private var facebookToken: AccessToken? = null
  internal var permissionRequest: PermissionRequest? = null
  /**
   * Alternates rationale handling: when false the request is repeated silently, and when true a
   * dialog is shown whose dismissal sets it back to false.
   */
  internal var shouldShowRationale = false
  internal val facebookLoginManager = LoginManager.getInstance()
  private val facebookCallbackManager = CallbackManager.Factory.create()
  private val facebookLoginCallback: FacebookCallback<LoginResult> = object: FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {}

    // The HUD lookup goes through the parent's router activity when there is a parent; apply
    // returns its receiver, so the elvis branch with this controller's own activity runs only when
    // parentController is null.
    override fun onCancel() {
      parentController?.apply {
        router?.apply {
          (this.activity as? HudProviderActivity)?.hideHUD()
        }
      } ?: apply {
        activity?.apply {
          (this as? HudProviderActivity)?.hideHUD()
        }
      }
    }

    // localizedMessage can be null, so the error is logged only when it has a message, and the HUD
    // is hidden either way.
    override fun onError(error: FacebookException) {
      error.localizedMessage?.apply {
        Timber.e(error, this)
      }
      parentController?.apply {
        router?.apply {
          (this.activity as? HudProviderActivity)?.hideHUD()
        }
      } ?: apply {
        activity?.apply {
          (this as? HudProviderActivity)?.hideHUD()
        }
      }
    }
  }

  /**
   * Read permissions passed to logInWithReadPermissions on every Facebook attempt.
   */
  internal val facebookPermissions = mutableListOf("email", "public_profile", "user_friends")

  /**
   * RETAIN_DETACH keeps the inflated view while the controller is detached, so bindings and
   * listeners survive while pushed controllers sit on top.
   */
  constructor(args: Bundle? = Bundle()) : super(args) {
    retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
  }

  override fun createPresenter() = LoginSignupHomePresenter()

  override fun createFieldsBinder() = LoginSignupHomeControllerBinder()

  override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(R.layout.controller_scene_signup_home, container, false)
  }

  /**
   * Missing keys fall back to false and an empty source.
   */
  override fun onCreate() {
    with(args) {
      isOnboardingSignup = getBoolean(ARG_IS_ONBOARDING_SIGNUP, false)
      isOnboardingLogin = getBoolean(ARG_IS_ONBOARDING_LOGIN, false)
      analyticsSource = getString(ARG_ANALYTICS_SOURCE, "")
    }
  }

  override fun onViewInflated(view: View) {
    val googleSignInOptions = GoogleSignInOptions.Builder()
        .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
        .requestProfile()
        .requestEmail()
        .build()
    // The client is created on each inflation and captured by the Google button listener below.
    val googleSignInClient = GoogleSignIn.getClient(activity!!, googleSignInOptions)

    withBindings {
      // region - button listeners registration

      facebookButton.setOnClickListener {
        // Taps while offline are silently ignored, with no HUD or message.
        if (!globalNetworkStatus) return@setOnClickListener
        // The sign-in steps run only from the permission request's onAccepted listener.
        requestStoragePermission {
          displayCreatingAccountDialog()
          AnalyticsHelper.logSignupAttempt("facebook")
          // Logging out first drops any cached Facebook session, so each tap starts a new login.
          LoginManager.getInstance().logOut()
          facebookLoginManager.logInWithReadPermissions(activity!!, facebookPermissions)
        }
      }

      googleButton.setOnClickListener {
        if (!globalNetworkStatus) return@setOnClickListener
        requestStoragePermission {
          displayCreatingAccountDialog()
          AnalyticsHelper.logSignupAttempt("google")
          val signInIntent = googleSignInClient.signInIntent
          // The result is matched by GOOGLE_SIGN_IN_RC in onActivityResult.
          startActivityForResult(signInIntent, GOOGLE_SIGN_IN_RC)
        }
      }

      emailButton.setOnClickListener {
        // The pushed LoginController is always marked as onboarding with the onboarding source,
        // whatever this controller's own flags are; no network or permission check happens here.
        router.pushController(TransactionHelper.generateTransaction(
        LoginController(Bundlify().apply {
          put("is.onboarding", true)
          put("analytics.login.source", AnalyticsSignupSource.ONBOARDING.source)
        }.bundle
      )))
      }
      loginButton.setOnClickListener {
        router.pushController(TransactionHelper.generateTransaction(
            LoginController(
                Bundlify().apply { put("analytics.login.source", analyticsSource) }.bundle)))
      }
      // endregion

      if (isOnboardingSignup || isOnboardingLogin) {
        // Runs after the listeners are set so it can install the toolbar and skip button handlers.
        adjustLayoutForOnboarding()
      }
    }

  }

  override fun onPostAttach(controller: Controller, view: View) {
    super.onPostAttach(controller, view)
    // Hides any keyboard left open by a previous screen each time the view attaches.
    activity!!.hideKeyboard()
  }

  override fun onPreDestroy(controller: Controller) {
    super.onPreDestroy(controller)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == GOOGLE_SIGN_IN_RC) {
      // Only a successful task reaches the presenter; any other result produces no call.
      GoogleSignIn.getSignedInAccountFromIntent(data).takeIf { it.isSuccessful }?.result?.let {
        googleSession = it
        presenter.signInWithGoogle(it, true)
      }
    }
  }

  /**
   * Hides the HUD, logs signup or login, then navigates: during onboarding it starts HomeActivity
   * and finishes the hosting activity, otherwise it replaces the router's backstack.
   */
  override fun onSignInSuccessful(
      provider: String,
      discoverScreenShown: Boolean,
      username: String?,
      email: String?,
      userId: String?,
      userDidRegistered: Boolean) {
    parentController?.apply {
      router?.apply {
        (this.activity as? HudProviderActivity)?.hideHUD()
      }
    } ?: apply {
      activity?.apply {
        (this as? HudProviderActivity)?.hideHUD()
      }
    }

    logAnalytics(provider, username, email, analyticsSource)

    if (isOnboardingSignup || isOnboardingLogin) {
      startActivity(Intent(context, HomeActivity::class.java))
      activity!!.finish()
    } else {
      StoriesFeedReloadState.addStateForEvaluation("login", 4)

      val destination = mutableListOf<RouterTransaction>()
      destination.add(0, TransactionHelper.generateTransaction(HomeController(
          Bundlify().apply { put("display.signup.bonus.popup", isNewUser) }.bundle)))
      // setBackstack replaces every entry with one HomeController, so back cannot return to this
      // screen; the change animates vertically over 150 ms.
      router.setBackstack(destination, VerticalChangeHandler(150))
    }
  }

  /**
   * Hides the HUD first so the error reported through globalErrorHandler is not covered by it.
   */
  override fun onSignInFailure(exception: Exception) {
    parentController?.apply {
      router?.apply {
        (this.activity as? HudProviderActivity)?.hideHUD()
      }
    } ?: apply {
      activity?.apply {
        (this as? HudProviderActivity)?.hideHUD()
      }
    }

    globalErrorHandler.postError(exception)
  }

  /**
   * Both 2FA handlers only log and take no action on this screen.
   */
  override fun handle2FAGoogle(session: GoogleSignInAccount, checkIsNewUser: Boolean, withCustomUsername: String) {
    Timber.d("no op")
  }

  override fun handle2FAFacebook(token: AccessToken, checkIsNewUser: Boolean, withCustomUsername: String) {
    Timber.d("no op")
  }

  @SuppressLint("InflateParams")
  override fun onIsNewUser(provider: String) {
    isNewUser = true
    parentController?.apply {
      router?.apply {
        (this.activity as? HudProviderActivity)?.hideHUD()
      }
    } ?: apply {
      activity?.apply {
        (this as? HudProviderActivity)?.hideHUD()
      }
    }

    router.pushController(
        TransactionHelper.generateVerticalTransaction(
            SignupTermsOfServiceController(
                Bundlify().apply { put("provider", provider) }.bundle)))
  }

  /**
   * Builds a fresh request on each call, replacing permissionRequest. Trace: first rationale with
   * the flag false sets it true and nonce.use() asks again; a second rationale finds it true and
   * shows the dialog, whose dismissal resets it. Permanent denial disables only the two social
   * buttons.
   */
  internal fun requestStoragePermission(callback: () -> Unit) {
    withBindings {
      permissionRequest = activity!!.permissionsBuilder(Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
      permissionRequest?.listeners {
        onAccepted { callback() }

        onPermanentlyDenied {
          facebookButton.isEnabled = false
          googleButton.isEnabled = false
        }

        onShouldShowRationale { _, nonce ->
          if (shouldShowRationale) {
            MaterialDialog.Builder(activity!!)
                .cancelable(false)
                .content("We need access to your local storage in order to store and upload your profile picture")
                .positiveText(android.R.string.ok)
                .onPositive { d, _ -> d.dismiss() }
                .dismissListener { shouldShowRationale = false }
                .show()
          } else {
            shouldShowRationale = true
            nonce.use()
          }
        }
      }

      permissionRequest?.send()
    }
  }

  /**
   * If both flags are set, both blocks run and the login guideline of 0.61 overrides the signup
   * 0.65 because it is applied second.
   */
  internal fun adjustLayoutForOnboarding() {
    withBindings {
      loginButton.gone()
      alreadyHaveAccountText.gone()
      toolbar.show()

      if (isOnboardingSignup) {
        skipButton.show()
        buttonGuideline.setGuidelinePercent(0.65f)
      }

      if (isOnboardingLogin) {
        blazeTextGroup.gone()
        emailButtonsGroup.show()
        emailButton.setText(getString(R.string.login_with_email))
        buttonGuideline.setGuidelinePercent(0.61f)
      }

      // Navigation pops this controller from its own router.
      toolbar.setNavigationOnClickListener { router.popCurrentController() }

      // The listener is set in both onboarding modes, though skipButton is shown only for signup.
      skipButton.setOnClickListener {
        if (!globalNetworkStatus) return@setOnClickListener

        // Set before signing in anonymously so the success callback logs a signup.
        isNewUser = true
        displayCreatingAccountDialog()
        presenter.signInAnonymously()
      }
    }
  }

  /**
   * Example: a new user with provider "google", username "ana", null email and empty source gives
   * signup_type=google, signup_app=android, username=ana, sent through logSignup.
   */
  private fun logAnalytics(provider: String, username: String?, email: String?, source: String) {
    if (isNewUser) {
      val properties = mutableMapOf("signup_type" to provider, "signup_app" to "android")
      username?.apply { properties["username"] = this }
      email?.apply { properties["email"] = this }
      if (source.isNotBlankOrEmpty()) {
        properties.put("source", source)
      }
      AnalyticsHelper.logSignup(provider, properties)
    } else {
      val properties = mutableMapOf("login_type" to provider, "login_app" to "android")
      username?.apply { properties["username"] = this }
      email?.apply { properties["email"] = this }
      if (source.isNotBlankOrEmpty()) {
        properties.put("source", source)
      }
      AnalyticsHelper.logLogin(provider, properties)
    }
  }

  /**
   * Uses the same parent-first lookup as the hide calls, so show and hide reach the same activity.
   */
  internal fun displayCreatingAccountDialog() {
    parentController?.apply {
      router?.apply {
        (this.activity as? HudProviderActivity)?.showHUD()
      }
    } ?: apply {
      activity?.apply {
        (this as? HudProviderActivity)?.showHUD()
      }
    }
  }

  override fun onProceedWithSignIn(username: String, provider: String) {
    // Waits 800 ms on the main looper, then repeats the stored provider sign-in with the username,
    // passing false; a provider other than "facebook" or "google" does nothing.
    Handler(context.mainLooper).postDelayed({
      try {
        when (provider) {
          "facebook" -> {
            if (facebookToken != null) {
              displayCreatingAccountDialog()
              presenter.signInWithFacebook(facebookToken!!, false, username)
            } else {
              globalErrorHandler.postError("There has been an error completing your request. Please try again.")
            }
          }
          "google" -> {
            if (googleSession != null) {
              displayCreatingAccountDialog()
              presenter.signInWithGoogle(googleSession!!, false, username)
            } else {
              globalErrorHandler.postError("There has been an error completing your request. Please try again.")
            }
          }
        }
      } catch (e: Throwable) {
        // failures while starting the delayed sign in are ignored
      }
    }, 800)
  }

  /**
   * Name under which this screen is reported to analytics.
   */
  override fun analyticsScreenName() = "Login/Signup home"


  /**
   * ButterKnife fills these fields by view id when the base class calls bind.
   */
  inner class LoginSignupHomeControllerBinder : FieldsBinder {
    @BindView(R.id.signup_home_facebook_button)
    lateinit var facebookButton: Button

    @BindView(R.id.signup_home_twitter_button)
    lateinit var googleButton: Button

    @BindView(R.id.signup_home_signup_email_button)
    lateinit var emailButton: Button

    @BindView(R.id.signup_home_login_button)
    lateinit var loginButton: Button

    @BindView(R.id.signup_home_logo)
    lateinit var logo: ImageView

    @BindView(R.id.signup_home_text_already_account)
    lateinit var alreadyHaveAccountText: TextView

    @BindView(R.id.signup_home_toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.signup_home_skip_button)
    lateinit var skipButton: Button

    @BindView(R.id.signup_home_email_buttons)
    lateinit var emailButtonsGroup: Group

    @BindView(R.id.signup_home_blaze_text_container)
    lateinit var blazeTextGroup: LinearLayout

    // in case you want to adjust button sizes for onboarding
    @BindView(R.id.buttons_guideline)
    lateinit var buttonGuideline: Guideline


    /**
     * The returned Unbinder lets the base controller release the bound views.
     */
    override fun bind(view: View): Unbinder {
      return ButterKnife.bind(this, view)
    }
  }

  companion object {

    const val ARG_IS_ONBOARDING_SIGNUP = "is.onboarding.signup"
    const val ARG_IS_ONBOARDING_LOGIN = "is.onboarding.login"
    const val ARG_ANALYTICS_SOURCE = "analytics.source"

    /**
     * Request code that marks the Google sign-in result in onActivityResult.
     */
    private const val GOOGLE_SIGN_IN_RC = 3194
  }
}
