/*
 * Runs a screen-less social sign-in step. When its view is inflated it reads the auth method from
 * its arguments and does one of three things: starts a Google login, starts a Facebook login (each
 * after a storage-permission request), or, for "2FASuccess", replays a sign-in using credentials
 * stashed in global state. Provider results arrive through onActivityResult or the Facebook
 * callback and go to the presenter. The presenter then calls back into onSignInSuccessful,
 * onSignInFailure, handle2FAFacebook/handle2FAGoogle, onIsNewUser or onProceedWithSignIn. Each
 * path ends by replacing the backstack with Home, popping this controller, or posting KBus events
 * for the React Native side.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.hideKeyboard
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.afollestad.materialdialogs.MaterialDialog
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.global.globalTemporary2FAFacebookToken
import com.belteto.belteto.global.globalTemporary2FAGoogleSession
import com.belteto.belteto.global.globalTemporary2FAProvider
import com.belteto.belteto.global.globalTemporary2FAUser
import com.belteto.belteto.global.globalTemporary2FAUsername
import com.belteto.belteto.mvp.presenter.HomeControllerPresenter
import com.belteto.belteto.mvp.presenter.scenes.AuthenticationPresenter
import com.belteto.belteto.mvp.view.scenes.LoginSignupHomeContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.state.StoriesFeedReloadState
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.targets.LoginSignupHomeTarget
import com.tapadoo.alerter.Alerter
import timber.log.Timber

class AuthenticationController(args: Bundle? = Bundle()) : BaseMvpController<LoginSignupHomeContract.View,
        AuthenticationPresenter,
        AuthenticationController.AuthenticationControllerBinder>(args), LoginSignupHomeContract.View, LoginSignupHomeTarget {

    companion object {
        /**
         * Key of the argument read in onCreate; onViewInflated acts only on the values "google",
         * "facebook" and "2FASuccess", and any other value leaves the controller idle.
         */
        const val ARG_AUTH_METHOD = "test"
        /**
         * Lets onActivityResult tell the Google result apart; every other request code is handed
         * to the Facebook callback manager.
         */
        private const val GOOGLE_SIGN_IN_RC = 3194
    }

    private val facebookLoginManager: LoginManager = LoginManager.getInstance()
    /**
     * Receives Facebook login results forwarded from onActivityResult and dispatches them to
     * facebookLoginCallback once the callback is registered in onPostAttach.
     */
    private val facebookCallbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Kept after a successful Facebook login so onProceedWithSignIn can repeat the sign-in with a
     * chosen username.
     */
    private var facebookToken: AccessToken? = null
    /**
     * Kept after a successful Google result for the same retry in onProceedWithSignIn.
     */
    private var googleSession: GoogleSignInAccount? = null
    private var isOnboardingSignup: Boolean = false
    private var isOnboardingLogin: Boolean = false

    private val facebookLoginCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // Waits 800 ms on the main looper before passing the token to the presenter; the token
            // is stored first so a later onProceedWithSignIn can reuse it.
            Handler(context.mainLooper).postDelayed({
                attempt {
                    facebookToken = result.accessToken
                    presenter.signInWithFacebook(result.accessToken, true)
                }
            }, 800)
        }

        // A cancelled Facebook login ends this step: the HUD is hidden and the controller removed,
        // with no error shown.
        override fun onCancel() {
            hudProviderActivity?.hideHUD()
            router.popCurrentController()
        }

        override fun onError(error: FacebookException) {
            // Logs only when a Timber tree is planted; the error is still posted to the global
            // handler either way.
            if (Timber.treeCount() > 0) Timber.e(error, error.localizedMessage)
            globalErrorHandler.postError(error)
            hudProviderActivity?.hideHUD()
            router.popCurrentController()
        }
    }
    /**
     * Read permissions requested on every Facebook login started by signInWithFacebook.
     */
    private val facebookPermissions: MutableList<String> = mutableListOf("email", "public_profile", "user_friends")
    /**
     * Set only by onIsNewUser; chooses the "Created Account" analytics event and the signup-bonus
     * popup flag passed to Home.
     */
    private var isNewUser = false
    /**
     * Sent as the analytics "source" and included only when not blank.
     */
    private var analyticsSource = ""
    private var authMethod = ""

    // Activity of the top-most parent controller (or of this one), if it can show the HUD
    private val hudProviderActivity: HudProviderActivity?
        get() = getCastedHostActivity()

    override fun onCreate() {
        // Falls back to "" when the argument is missing, which matches no branch in
        // onViewInflated.
        authMethod = args.getString(ARG_AUTH_METHOD,"")
        // Both request codes are registered so results of activities started by the Facebook SDK
        // and by startActivityForResult reach this controller's onActivityResult.
        registerForActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode())
        registerForActivityResult(GOOGLE_SIGN_IN_RC)
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // Registered on every attach and removed in onPreDestroy, so Facebook results are only
        // delivered while the callback is registered.
        facebookLoginManager.registerCallback(facebookCallbackManager, facebookLoginCallback)
        hideKeyboard(activity!!)
    }

    override fun onPreDestroy(controller: Controller) {
        super.onPreDestroy(controller)
        facebookLoginManager.unregisterCallback(facebookCallbackManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Google results are handled here; all other codes, including the Facebook login code, go
        // to the callback manager below.
        if (requestCode == GOOGLE_SIGN_IN_RC) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed; on success the account is
                // stored for onProceedWithSignIn before the presenter is called.
                googleSession = task.getResult(ApiException::class.java)
                presenter.signInWithGoogle(googleSession!!, true)
            } catch (ex: ApiException) {
                // A user cancellation posts no error, but like any other failure it still hides
                // the HUD and pops this controller.
                if (ex.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    if (Timber.treeCount() > 0) Timber.e(ex, "Error authenticating with google")
                    globalErrorHandler.postError("There has been an error authenticating with Google. Please try again")
                }
                hudProviderActivity?.hideHUD()
                router.popCurrentController()
            }
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSignInSuccessful(provider: String, discoverScreenShown: Boolean, username: String?, email: String?, userId: String?, needsToRegister: Boolean) {
        // If the account is not registered, the flow hands off to the React Native registration
        // screen; otherwise it continues into Home.
        if (needsToRegister) {
            if (Timber.treeCount() > 0) Timber.d(null as Throwable?, ":: NEEDS TO REGISTER! DISMISS CURRENT AND BROADCAST!")

            // The listener-disable event is posted now and again inside the delayed block, so it
            // is in effect both before and after the pop.
            KBus.post(ChangeAuthStateListenerStatusEvent(false))
            val registerBundle = Bundlify {
                // Assumes the presenter supplies email and userId whenever needsToRegister is
                // true; a null value throws here before anything is popped.
                put("email", email!!)
                put("userId", userId!!)
                put("provider", provider)
            }
            hudProviderActivity?.hideHUD()
            router.popCurrentController()
            // The 50 ms delay lets the pop run before React Native receives
            // "userNeedsToRegisterWithSocial" with the email, userId and provider bundle.
            Handler(context.mainLooper).postDelayed({
                attempt {
                    KBus.post(ChangeAuthStateListenerStatusEvent(false))
                    KBus.post(ReactNativeEvent("userNeedsToRegisterWithSocial", registerBundle.bundle))
                }
            }, 50)
        } else {
            hudProviderActivity?.hideHUD()
            logAnalytics(provider, username, email, analyticsSource)
            StoriesFeedReloadState.addStateForEvaluation("login", 4)
            val transactions = mutableListOf<RouterTransaction>()
            val homeBundle = Bundlify {
                put("display.signup.bonus.popup", isNewUser)
            }
            // The list holds only Home, so setBackstack replaces the whole stack, this controller
            // included, using a 150 ms vertical transition.
            transactions.add(0, TransactionHelper.generateTransaction(HomeController(homeBundle.bundle)))
            // The success banner appears only when both username and email are known.
            if (email != null && username != null) {
                displaySuccessMessage("Successfully signed in")
            }

            HomeControllerPresenter().giveFirstTimeBlazeIfNeeded(userId)

            // Passed the one-element list built above; isNewUser was captured into the Home bundle
            // earlier.
            router.setBackstack(transactions, VerticalChangeHandler(150))
        }
    }

    /**
     * Stores the Facebook token, username and provider in globals so that a later instance started
     * with "2FASuccess" can replay the sign-in. The bundle carries userId and phoneNumber only
     * when the 2FA user has them. This controller is not popped here.
     */
    override fun handle2FAFacebook(token: AccessToken, checkIsNewUser: Boolean, withCustomUsername: String) {
        val rtBundle = Bundlify {
            globalTemporary2FAUser?.uid?.let { put("userId", it) }
            globalTemporary2FAUser?.phoneNumber?.let { put("phoneNumber", it) }
        }
        globalTemporary2FAFacebookToken = token
        globalTemporary2FAUsername = withCustomUsername
        globalTemporary2FAProvider = "facebook"
        hudProviderActivity?.hideHUD()
        Handler(context.mainLooper).postDelayed({
            attempt {
                KBus.post(ReactNativeEvent("userNeeds2FACodeVerificationAndroid", rtBundle.bundle))
            }
        }, 50)
    }

    /**
     * Google variant of handle2FAFacebook: it stashes the session instead of a token, sets
     * provider "google", and posts the same React Native event after 50 ms.
     */
    override fun handle2FAGoogle(session: GoogleSignInAccount, checkIsNewUser: Boolean, withCustomUsername: String) {
        val rtBundle = Bundlify {
            globalTemporary2FAUser?.uid?.let { put("userId", it) }
            globalTemporary2FAUser?.phoneNumber?.let { put("phoneNumber", it) }
        }
        globalTemporary2FAGoogleSession = session
        globalTemporary2FAUsername = withCustomUsername
        globalTemporary2FAProvider = "google"
        hudProviderActivity?.hideHUD()
        Handler(context.mainLooper).postDelayed({
            attempt {
                KBus.post(ReactNativeEvent("userNeeds2FACodeVerificationAndroid", rtBundle.bundle))
            }
        }, 50)
    }

    override fun onSignInFailure(exception: Exception) {
        // Posts true, the opposite of the registration path, so the auth-state listener is turned
        // back on before this controller is removed.
        KBus.post(ChangeAuthStateListenerStatusEvent(true))
        hudProviderActivity?.hideHUD()
        router.popCurrentController()
        // Only a message that is exactly "2FA Enabled" is suppressed; any other failure, including
        // one with a null message, is posted as an error.
        if (!exception.message.equals("2FA Enabled")) {
            globalErrorHandler.postError(exception)
        }
    }

    @SuppressLint("InflateParams")
    override fun onIsNewUser(provider: String) {
        // Once set, the flag stays true for this instance and affects both logAnalytics and the
        // Home bundle.
        isNewUser = true
    }

    override fun analyticsScreenName(): String? {
        return "Authentication"
    }

    override fun onViewInflated(view: View) {
        // Picks the flow from authMethod; the two "2FASuccess" branches also require
        // globalTemporary2FAProvider to match, so an unmatched provider does nothing.
        if (authMethod.equals("google")) {
            signInWithGoogle()
        } else if (authMethod.equals("facebook")) {
            signInWithFacebook()
        } else if (authMethod.equals("2FASuccess") && (globalTemporary2FAProvider == "google")) {
            // After 800 ms, shows the HUD and replays the Google sign-in with the stashed session
            // and username; if either global is null, nothing happens and no error is posted.
            Handler(context.mainLooper).postDelayed({
                attempt {
                    if (globalTemporary2FAGoogleSession != null && globalTemporary2FAUsername != null) {
                        hudProviderActivity?.showHUD()
                        presenter.signInWithGoogle(globalTemporary2FAGoogleSession!!, false, globalTemporary2FAUsername!!, true)
                    }
                }
            }, 800)
        } else if (authMethod.equals("2FASuccess") && (globalTemporary2FAProvider == "facebook")) {
            // Same as the Google replay, but using the stashed Facebook token.
            Handler(context.mainLooper).postDelayed({
                attempt {
                    if (globalTemporary2FAFacebookToken != null && globalTemporary2FAUsername != null) {
                        hudProviderActivity?.showHUD()
                        presenter.signInWithFacebook(globalTemporary2FAFacebookToken!!, false, globalTemporary2FAUsername!!, true)
                    }
                }
            }, 800)
        }
    }

    /**
     * Example: a new Google user with username "ann", no email and source "" fires "Created
     * Account" with signup_type=google, signup_app=android and username=ann; no email or source
     * keys are added.
     */
    private fun logAnalytics(provider: String, username: String?, email: String?, source: String) {
        if (isNewUser) {
            AnalyticsHelper.safeFireEvent("Created Account", mutableMapOf("signup_type" to provider, "signup_app" to "android").apply {
                if (username != null) put("username", username)
                if (email != null) put("email", email)
                if (isNotBlankOrEmpty(source)) {
                    put("source", source)
                }
            })
        } else {
            AnalyticsHelper.safeFireEvent("Logged In", mutableMapOf("login_type" to provider, "login_app" to "android").apply {
                if (username != null) put("username", username)
                if (email != null) put("email", email)
                if (isNotBlankOrEmpty(source)) {
                    put("source", source)
                }
            })
        }
    }

    /**
     * Shows the host activity's HUD; does nothing if the host is not a HudProviderActivity.
     */
    private fun displayCreatingAccountDialog() = hudProviderActivity?.showHUD()

    private fun signInWithGoogle() {
        // When offline, the method returns silently with no HUD, no error and no pop, so the
        // controller stays in place.
        if (!globalNetworkStatus) return

        requestStoragePermission {
            displayCreatingAccountDialog()

            AnalyticsHelper.safeFireEvent("Submitted Signup", mapOf("signup_type" to "google"))

            // Asks Google for an ID token, the basic profile and the email address.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .requestProfile()
                    .requestEmail()
                    .build()
            val mGoogleSignClient = GoogleSignIn.getClient(activity!!, gso)
            val signInIntent = mGoogleSignClient.signInIntent
            // The result comes back to onActivityResult under GOOGLE_SIGN_IN_RC.
            startActivityForResult(signInIntent, GOOGLE_SIGN_IN_RC)
        }
    }

    private fun signInWithFacebook() {
        if (!globalNetworkStatus) return

        requestStoragePermission {
            displayCreatingAccountDialog()

            AnalyticsHelper.safeFireEvent("Submitted Signup", mapOf("signup_type" to "facebook"))
            // Logs out any current Facebook session first, so each attempt goes through the login
            // flow instead of reusing an existing token.
            LoginManager.getInstance().logOut()
            facebookLoginManager.logInWithReadPermissions(activity!!, facebookPermissions)
        }
    }

    /**
     * Shows a green banner for 2 seconds with a check icon; it can be swiped away, and tapping it
     * does nothing.
     */
    fun displaySuccessMessage(message: String) {
        Alerter.create(activity!!)
                .setDuration(2000)
                .setBackgroundColorRes(R.color.green)
                .setTextAppearance(R.style.Alerter_error_text_style)
                .enableSwipeToDismiss()
                .setText(message)
                .setIcon(R.drawable.ic_check_white)
                .setOnClickListener(View.OnClickListener { })
                .show()
    }

    /**
     * After 800 ms, repeats the sign-in with the stored token or session and the chosen username.
     * A missing credential posts a generic error but leaves the HUD and this controller in place,
     * and an unknown provider does nothing.
     */
    override fun onProceedWithSignIn(username: String, provider: String) {
        Handler(context.mainLooper).postDelayed({
            attempt {
                if (provider == "facebook") {
                    if (facebookToken != null) {
                        displayCreatingAccountDialog()
                        presenter.signInWithFacebook(facebookToken!!, false, username)
                    } else {
                        globalErrorHandler.postError("There has been an error completing your request. Please try again.")
                    }
                } else if (provider == "google") {
                    if (googleSession != null) {
                        displayCreatingAccountDialog()
                        presenter.signInWithGoogle(googleSession!!, false, username)
                    } else {
                        globalErrorHandler.postError("There has been an error completing your request. Please try again.")
                    }
                }
            }
        }, 800)
    }

    override fun createPresenter(): AuthenticationPresenter {
        return AuthenticationPresenter()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflates the activity_mock layout; all work happens through onViewInflated and the
        // sign-in callbacks.
        return inflater.inflate(R.layout.activity_mock, container, false)
    }

    private var permissionRequest: PermissionRequest? = null
    /**
     * Tracks whether the rationale was already skipped once, so that the dialog appears on the
     * next rationale request.
     */
    private var shouldShowRationale = false
    private fun requestStoragePermission(callback: () -> Unit) {
        // Builds and sends the request on the main thread; activity!! inside it throws if the
        // controller is detached.
        Handler(Looper.getMainLooper()).post {
            attempt {
                // A new request is built on every call, replacing the one from any earlier call.
                permissionRequest = activity!!.permissionsBuilder(Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
                permissionRequest?.listeners {
                    // The sign-in only starts once permission is granted; a denial or a permanent
                    // denial pops this controller instead.
                    onAccepted {
                        callback()
                    }
                    onDenied {
                        router.popCurrentController()
                    }
                    onPermanentlyDenied {
                        router.popCurrentController()
                    }
                    onShouldShowRationale { _, nonce ->
                        // The rationale dialog is shown only on the second request; the first one is sent straight away
                        if (shouldShowRationale) {
                            // The dialog cannot be cancelled, so pressing OK is the only way to
                            // close it, and that dismissal runs the listener below.
                            MaterialDialog.Builder(activity!!).cancelable(false)
                                    .content("We need access to your local storage in order to store and upload your profile picture")
                                    .positiveText(android.R.string.ok)
                                    .onPositive { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .dismissListener {
                                        // This resets the flag and continues the request.
                                        shouldShowRationale = false
                                        nonce.use()
                                    }
                                    .show()
                        } else {
                            shouldShowRationale = true
                            // Continues the request without showing any dialog.
                            nonce.use()
                        }
                    }
                }
                // Sends the request only after all listeners are attached, so no outcome is
                // missed.
                permissionRequest?.send()
            }
        }
    }

    override fun createFieldsBinder(): AuthenticationController.AuthenticationControllerBinder {
        return AuthenticationControllerBinder()
    }

    /**
     * ButterKnife binds onto this binder instance rather than onto the controller itself.
     */
    inner class AuthenticationControllerBinder : FieldsBinder {

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
