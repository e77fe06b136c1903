/*
 * Exposes to React Native, under the name from getName, the native side of sign-in, sign-up, phone
 * linking and a few screen pushes and banners. The email, custom-token and phone logins each run
 * one RxJava chain: authenticate with Firebase, check the feed, create the user manifest and
 * blocked users, register the OneSignal id for push, and mark onboarding as shown. Only after that
 * chain emits are analytics logged and the JS promise settled. Phone verification spans several
 * calls, because an instantly verified credential is parked in globalPhoneAuthCredential until an
 * instant-verification method uses it.
 */
package com.belteto.belteto.modules

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.isTrue
import com.crashlytics.android.Crashlytics
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.jakewharton.processphoenix.ProcessPhoenix
import com.onesignal.OSPermissionSubscriptionState
import com.onesignal.OSSubscriptionState
import com.onesignal.OneSignal
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.exceptions.ReactNativeException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.fromNewThreadToMainThread
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalPhoneAuthCredential
import com.belteto.belteto.global.globalSocialProfilePictureUrl
import com.belteto.belteto.global.globalSocialProfilePictureUserId
import com.belteto.belteto.global.globalTemporary2FAProvider
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureNoProgressInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckFeedInitializedInteractor
import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserByEmailInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserByPhoneNumberInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginAnonymouslyInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginWithCustomTokenInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.presenter.HomeControllerPresenter
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.createUserManifestAndBlockedUser
import com.belteto.belteto.remote.login
import com.belteto.belteto.remote.models.LoginRequestApiModel
import com.belteto.belteto.remote.models.LoginResponseApiModel
import com.belteto.belteto.ui.activities.SplashActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.scenes.AuthenticationController
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import com.tapadoo.alerter.Alerter
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Every controller opened here is pushed on routers.mainRouter; when that router is null the push
 * is skipped without error. Subscriptions passed to addDisposableToComposition are held by the
 * base module, not by this class.
 */
class RNAuthorizationCommonModule(reactContext: ReactApplicationContext,
                                  private val routers: RoutersCollection) : BaseReactRxModule(reactContext) {
    /**
     * Each interactor is looked up through Kodein's instance() delegate by its type, on first read
     * rather than at construction.
     */
    internal val loginAnonymouslyInteractor by instance<LoginAnonymouslyInteractor>()
    internal val loginUserInteractor by instance<LoginUserInteractor>()
    internal val logoutUserInteractor by instance<LogoutUserInteractor>()
    private val getUserByPhoneNumberInteractor by instance<GetUserByPhoneNumberInteractor>()
    private val getUserByEmailInteractor by instance<GetUserByEmailInteractor>()

    private val loginWithCustomTokenInteractor by instance<LoginWithCustomTokenInteractor>()
    private val checkFeedInitializedInteractor by instance<CheckFeedInitializedInteractor>()
    private val registerUserForPushInteractor by instance<RegisterUserForPushNotificationsInteractor>()
    private val setOnboardingAsShownInteractor by instance<SetOnboardingAsShownInteractor>()

    private val signInWithProviderInteractor by instance<SignInWithProviderInteractor>()

    private val downloadProviderProfilePictureInteractor by instance<DownloadProviderProfilePictureInteractor>()
    private val uploadProfilePictureNoProgressInteractor by instance<UploadProfilePictureNoProgressInteractor>()
    private val updateUserProfilePictureInteractor by instance<UpdateUserProfilePictureInteractor>()

    /**
     * Guards loadMainTabs: while true, further calls are ignored. It is cleared inside the delayed
     * block, just before the restart.
     */
    private var loadingMainTabs = false
    /**
     * Called from JS to show a green banner. It needs a live current activity, since
     * displaySuccessMessage dereferences it with !!.
     */
    @ReactMethod
    fun notifySuccess(message: String) {
        displaySuccessMessage(message)
    }

    /**
     * Passes the text unchanged to the base module's globalErrorHandler, so JS and native code
     * report errors through the same handler.
     */
    @ReactMethod
    fun notifyError(message: String) {
        globalErrorHandler.postError(message)
    }

    /**
     * Restarts the whole app into SplashActivity after marking onboarding as shown. The HUD
     * appears at once and the rest runs on the main thread 1500 ms later. The outer runCatching
     * swallows any failure in that block, such as a current activity that has become null by then.
     */
    @ReactMethod
    fun loadMainTabs() {
        if (!loadingMainTabs) {
            loadingMainTabs = true
            // Captured now so the delayed block hides the HUD on the activity that showed it, even
            // if currentActivity changes during the 1500 ms wait.
            val currentActivity = this.currentActivity
            if (currentActivity is HudProviderActivity) {
                currentActivity.showHUD()
            }
            Handler(Looper.getMainLooper()).postDelayed({
                runCatching {
                    // Marked synchronously: triggerRebirth below ends the process at once.
                    runCatching { setOnboardingAsShownInteractor.build(null).blockingGet() }
                    val ctx = this.currentActivity!!
                    val intent = Intent(ctx, SplashActivity::class.java)
                    // Reset before triggerRebirth because the statements after the rebirth call
                    // may not get a chance to run.
                    loadingMainTabs = false
                    ProcessPhoenix.triggerRebirth(
                            this.currentActivity!!,
                            intent)
                    if (currentActivity is HudProviderActivity) {
                        currentActivity.hideHUD()
                    }
                }
            }, 1500)
        }
    }

    /**
     * Set and cleared within the same synchronous call to promptForPushNotifications.
     */
    private var promptingForPushNotifications = false
    @ReactMethod
    fun promptForPushNotifications() {
        if (!promptingForPushNotifications) {
            promptingForPushNotifications = true
            val status: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
            status?.subscriptionStatus?.userId?.let {
                Bundlify()
                        .put("token", it)
                        .bundle
                        .apply {
                            KBus.post(ReactNativeEvent("oneSignalPushTokenChanged", this))
                        }
            }
            promptingForPushNotifications = false
        }
    }

    /**
     * Guards signInWithGoogle against repeated taps until the controller push has run.
     */
    private var runningSignInWithGoogle = false
    /**
     * Pushes an AuthenticationController, built from a bundle with test = "google", as a vertical
     * transaction. The transaction is built on the calling thread, but the push runs on the main
     * thread.
     */
    @ReactMethod
    fun signInWithGoogle() {
        if (!runningSignInWithGoogle) {
            runningSignInWithGoogle = true
            Bundlify().put("test", "google")
                    .bundle
                    .apply {
                        val transaction = TransactionHelper.generateVerticalTransaction(AuthenticationController(this))
                        Handler(Looper.getMainLooper()).post {
                            this@RNAuthorizationCommonModule.routers.mainRouter?.pushController(transaction)
                            // Cleared only after the push, inside the main-thread block, so every
                            // call that arrives between the tap and the push is dropped.
                            runningSignInWithGoogle = false
                        }
                    }
        }
    }

    /**
     * Second step of a login that stopped for two-factor auth. When globalTemporary2FAProvider
     * holds "email" or "phoneNumber" (signInWithPhone stores the latter), the token goes to
     * handleTokenLogin, which settles the promise. In every other case, null included, an
     * AuthenticationController with test = "2FASuccess" is pushed and this method does not settle
     * the promise.
     */
    @ReactMethod
    fun signIn2FAUser(token: String, promise: Promise) {
        if (globalTemporary2FAProvider !== "email" && globalTemporary2FAProvider !== "phoneNumber") {
            Bundlify().put("test", "2FASuccess")
                    .bundle
                    .apply {
                        val transaction = TransactionHelper.generateVerticalTransaction(AuthenticationController(this))
                        Handler(Looper.getMainLooper()).post {
                            this@RNAuthorizationCommonModule.routers.mainRouter?.pushController(transaction)
                        }
                    }
        } else {
            handleTokenLogin(token, promise)
        }
    }

    /**
     * Assigned from FirebaseAuth.getInstance() by each flow before that flow reads it. A read
     * before the first assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var auth: FirebaseAuth
    /**
     * Signs in with a custom token, then runs the shared post-login chain. On success it logs
     * analytics, resolves with the Firebase uid and posts ChangeAuthStateListenerStatusEvent(true)
     * 50 ms later. Any error rejects with the error's message.
     */
    fun handleTokenLogin(token: String, promise: Promise) {
        // Cleared first, so a later signIn2FAUser call without a new provider pushes the
        // AuthenticationController instead of coming back here.
        globalTemporary2FAProvider = null
        // Stays null until Firebase accepts the token. The error handler signs out only when it is
        // set, that is, only when a Firebase session may already exist.
        var loginResponse: LoginResponseApiModel? = null
        auth = FirebaseAuth.getInstance()
        loginWithCustomTokenInteractor.build(InteractorParams.create().apply {
            putString("token", token)
        }).observeOn(Schedulers.io())
                .doOnSuccess {
                    // Only the uid is kept. The object serves as a marker that the Firebase step
                    // succeeded, not as data.
                    loginResponse = LoginResponseApiModel(userId = it.uid)
                    if (Timber.treeCount() > 0)
                        Timber.d(":: Login with custom token on Firebase was successful")
                }
                .fromIoToMainThread()
            .flatMap {
            // If the feed check completes empty, the following flatMapSingle (RxJava 2 semantics)
            // signals NoSuchElementException, which ends in the rejection below.
            checkFeedInitializedInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.io())
                .fromIoToMainThread()
        }.flatMapSingle {
                if (Timber.treeCount() > 0)
                    Timber.d(":: Creating base user's manifest & blocked users!")

                // Here the chain turns from a Maybe into a Single, and this request is subscribed
                // on a new thread.
                ApiClient.createUserManifestAndBlockedUser(InteractorParams.EMPTY)
                    .subscribeOn(Schedulers.newThread())
            }
            .flatMapMaybe {
                // Push registration needs OneSignal's user id. Without one, the chain continues
                // with Maybe.just(false) instead of failing, so a device with no push id can still
                // finish logging in.
                val state: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
                val status: OSSubscriptionState = state.subscriptionStatus
                status.userId?.let {
                    return@let InteractorParams.create()
                            .apply {
                                // globalCurrentUser?.uid is put as is, even when it is null.
                                putString("user.id", globalCurrentUser?.uid)
                                putString("onesignal.user.id", it)
                            }
                            .let {
                                registerUserForPushInteractor.build(it).fromIoToMainThread()
                            }
                            .doOnSuccess {
                                if (Timber.treeCount() > 0)
                                    Timber.d(":: OneSignal User Id for ${globalCurrentUser?.uid} registered successfully.")
                            }
                } ?: run {
                    if (Timber.treeCount() > 0)
                        Timber.e(":: Could not register OneSignal User Id for ${globalCurrentUser?.uid}. OneSignal User Id wasn't present.")

                    return@run Maybe.just(false)
                }
            }
            .flatMap {
                // The value from the push step is ignored; the chain's final value is whatever
                // setOnboardingAsShown emits.
                setOnboardingAsShown()
            }
            .fromIoToMainThread()
            .doOnError { error ->
                loginResponse?.let {
                    //Logout user
                    FirebaseAuth.getInstance().signOut()
                }
                // Reached from any step above. The Firebase sign-out just before runs only once
                // loginResponse is set, so a late failure does not leave that session open while
                // JS sees a rejection. A null localizedMessage falls back to the generic text.
                promise.reject(ReactNativeException(error.localizedMessage
                        ?: "Something went wrong. Please try again later"))
            }
            .fromIoToMainThread()
            .subscribe {
                // Runs only when the chain emits a value.
                AnalyticsHelper.refreshAnalyticsUserInformation()
                // Analytics properties. For username "user1" the event carries {login_type: email,
                // login_app: android, email: <address>, username: user1}. A missing email becomes
                // the string "null" through toString(), and a blank or missing username leaves its
                // key out.
                mutableMapOf("login_type" to "email",
                        "login_app" to "android").let {
                    it.put("email", auth.currentUser?.email.toString())

                    if (globalCurrentUser?.username?.isNotBlankOrEmpty() == true) {
                        it.put("username", (globalCurrentUser?.username ?: ""))
                    }
                    it
                }.apply {
                    // runCatching stops a JSON, Amplitude or Crashlytics failure from skipping the
                    // uid resolution and the auth-state event below.
                    kotlin.runCatching {
                        if (this != null) {
                            val json = JSONObject(this)
                            Amplitude.getInstance().logEvent("Logged In", json)
                        } else
                            Amplitude.getInstance().logEvent("Logged In")
                        Crashlytics.setString("last action", "Logged In")
                    }
                }
                if (Timber.treeCount() > 0)
                    Timber.d(":: Login has been completed")

                // A new presenter is created just for this call and given the Firebase uid.
                HomeControllerPresenter().giveFirstTimeBlazeIfNeeded(auth.currentUser?.uid)
                // Posted with a 50 ms delay, so the promise below resolves first, on this thread,
                // before the event goes out.
                Handler(Looper.getMainLooper()).postDelayed({
                    KBus.post(ChangeAuthStateListenerStatusEvent(true))
                }, 50)
                promise.resolve(auth.currentUser?.uid)
            }
            .apply {
                // Stores the subscription with the base module's disposables.
                addDisposableToComposition(this)
            }
    }

    /**
     * Guards signInWithFacebook in the same way runningSignInWithGoogle guards the Google flow.
     */
    private var runningSignInWithFacebook = false
    /**
     * Same push as signInWithGoogle, with test = "facebook". The flag resets inside the
     * main-thread block after the push.
     */
    @ReactMethod
    fun signInWithFacebook() {
        if (!runningSignInWithFacebook) {
            runningSignInWithFacebook = true
            Bundlify().put("test", "facebook")
                    .bundle
                    .apply {
                        val transaction = TransactionHelper.generateVerticalTransaction(AuthenticationController(this))
                        Handler(Looper.getMainLooper()).post {
                            this@RNAuthorizationCommonModule.routers.mainRouter?.pushController(transaction)
                            runningSignInWithFacebook = false
                        }
                    }
        }
    }
    /**
     * Turns every element into a string with toString(). A JS number arrives as a Double, so 1
     * becomes "1.0", and a null element becomes "null".
     */
    private fun convertReadableArrayToArrayList(readableArray: ReadableArray): ArrayList<String> {
        val list = arrayListOf<String>()
        readableArray.toArrayList().forEach {
            list.add(it.toString())
        }
        return list
    }
    /**
     * Takes the user id and URL held in globalSocialProfilePictureUserId and
     * globalSocialProfilePictureUrl. If either is null it does nothing. JS gets no result either
     * way.
     */
    @ReactMethod
    fun uploadSocialImageToProfile() {
        // Copied into locals so that the null checks and the call below use the same values.
        val profilePictureUserId = globalSocialProfilePictureUserId
        val profilePictureUrl = globalSocialProfilePictureUrl

        if (profilePictureUrl != null && profilePictureUserId != null) {
            processUserProfilePicture(profilePictureUserId, profilePictureUrl)
        }
    }

    /**
     * Logs in through the API with email and password, then signs the same credentials into
     * Firebase and runs the shared post-login chain. verify only decides whether
     * ChangeAuthStateListenerStatusEvent(true) is posted. The promise resolves with the Firebase
     * uid or rejects with the error's message.
     */
    fun handleSignInWithEmail(email: String, password: String, verify: String, promise: Promise) {
        globalTemporary2FAProvider = null
        var loginResponse: LoginResponseApiModel? = null
        // Only this API request is retried, because retryWhen sits before every later step. A
        // failure after the login succeeds is not retried.
        ApiClient.login(LoginRequestApiModel(email, password))
                .doOnSuccess {
                    if (Timber.treeCount() > 0)
                        Timber.d(":: Login request was successful")
                }
                .retryWhen(ExponentialBackoffRetryHandler<Throwable> { _, retryCount ->
                    if (Timber.treeCount() > 0)
                        Timber.w(":: Retrying login request ($retryCount)...")
                    true
                })
                .flatMapMaybe { response ->
                    loginResponse = response
                    // Assigned here, ahead of the success block that reads auth.currentUser.
                    auth = FirebaseAuth.getInstance()
                    loginUserInteractor.build(InteractorParams.create().apply {
                        putString("user.email", email)
                        putString("user.password", password)
                    })
                }
                .flatMap {
                    // An empty result here becomes NoSuchElementException in the flatMapSingle
                    // below, and so a rejection.
                    checkFeedInitializedInteractor.build(InteractorParams.EMPTY)
                            .observeOn(Schedulers.io())
                            .fromIoToMainThread()
                }.flatMapSingle {
                    if (Timber.treeCount() > 0)
                        Timber.d(":: Creating base user's manifest & blocked users!")

                    ApiClient.createUserManifestAndBlockedUser(InteractorParams.EMPTY)
                            .subscribeOn(Schedulers.newThread())
                }
                .flatMapMaybe {
                    // Same OneSignal branch as handleTokenLogin: a missing push id yields
                    // Maybe.just(false), and the login continues.
                    val state: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
                    val status: OSSubscriptionState = state.subscriptionStatus
                    status.userId?.let {
                        return@let InteractorParams.create()
                                .apply {
                                    putString("user.id", globalCurrentUser?.uid)
                                    putString("onesignal.user.id", it)
                                }
                                .let {
                                    registerUserForPushInteractor.build(it).fromIoToMainThread()
                                }
                                .doOnSuccess {
                                    if (Timber.treeCount() > 0)
                                        Timber.d(":: OneSignal User Id for ${globalCurrentUser?.uid} registered successfully.")
                                }
                    } ?: run {
                        if (Timber.treeCount() > 0)
                            Timber.e(":: Could not register OneSignal User Id for ${globalCurrentUser?.uid}. OneSignal User Id wasn't present.")

                        return@run Maybe.just(false)
                    }
                }
                .flatMap {
                    setOnboardingAsShown()
                }
                .fromIoToMainThread()
                .doOnError { error ->
                    loginResponse?.let {
                        //Logout user
                        FirebaseAuth.getInstance().signOut()
                    }
                    // The sign-out above runs only when the API login had already succeeded, so a
                    // failed API request alone never touches Firebase.
                    promise.reject(ReactNativeException(error.localizedMessage
                            ?: "Something went wrong. Please try again later"))
                }
                .fromIoToMainThread()
                .subscribe {
                    AnalyticsHelper.refreshAnalyticsUserInformation()
                    // Same property map as the token login. login_type is "email" and the email
                    // comes from the Firebase user, not from the email argument.
                    mutableMapOf("login_type" to "email",
                            "login_app" to "android").let {
                        it.put("email", auth.currentUser?.email.toString())

                        if (globalCurrentUser?.username?.isNotBlankOrEmpty() == true) {
                            it.put("username", (globalCurrentUser?.username ?: ""))
                        }
                        it
                    }.apply {
                        // runCatching keeps an analytics failure from stopping the resolution
                        // below.
                        kotlin.runCatching {
                            if (this != null) {
                                val json = JSONObject(this)
                                Amplitude.getInstance().logEvent("Logged In", json)
                            } else
                                Amplitude.getInstance().logEvent("Logged In")
                            Crashlytics.setString("last action", "Logged In")
                        }
                    }
                    if (Timber.treeCount() > 0)
                        Timber.d(":: Login has been completed")

                    HomeControllerPresenter().giveFirstTimeBlazeIfNeeded(auth.currentUser?.uid)
                    // For example, verify = "verify" skips the event, while "" or "login" posts it
                    // 50 ms later.
                    if (verify != "verify") {
                        Handler(Looper.getMainLooper()).postDelayed({
                            KBus.post(ChangeAuthStateListenerStatusEvent(true))
                        }, 50)
                    }
                    // Resolves with null if Firebase has no current user at this point.
                    promise.resolve(auth.currentUser?.uid)
                }
                .apply {
                    addDisposableToComposition(this)
                }
    }

    /**
     * JS entry point; all of the work is in handleSignInWithEmail.
     */
    @ReactMethod
    fun signInWithEmail(email: String, password: String, verify: String, promise: Promise) {
        handleSignInWithEmail(email, password, verify, promise)
    }

    /**
     * Downloads the provider picture, uploads it, then stores the uploaded path as the user's
     * picture URL. A null or blank URL skips all of it. Errors are only logged, and nothing is
     * reported to JS.
     */
    private fun processUserProfilePicture(userId: String, profilePictureUrl: String?) {
        if (profilePictureUrl != null && profilePictureUrl.isNotBlank()) {
            // downloadProviderProfilePicture yields the local File. The flatMap passes it to the
            // upload, so an empty download ends the chain with no upload.
            downloadProviderProfilePicture(profilePictureUrl)
                    .flatMap {
                        uploadProfilePictureToS3(userId, it)
                    }
                    .fromNewThreadToMainThread()
                    .doOnError { error ->
                        if (Timber.treeCount() > 0)
                            Timber.e(error, ":: Error processing user profile picture! + ${error.localizedMessage}")
                    }
                    .subscribe()
        }
    }

    /**
     * Download the profile picture url on the user public profile from the external provider and store it as a file
     */
    private fun downloadProviderProfilePicture(profilePictureUrl: String): Maybe<File> {
        if (Timber.treeCount() > 0)
            Timber.d("Downloading profile picture from external provider...")

        // The URL is passed under "user.profile.picture.url". The interactor emits the downloaded
        // file, which uploadProfilePictureToS3 takes next.
        return InteractorParams.create().also {
            it.putString("user.profile.picture.url", profilePictureUrl)
        }.let {
            downloadProviderProfilePictureInteractor.build(it).fromIoToMainThread()
        }
    }

    /**
     * Uploads the provide file to an S3 bucket as an user profile picture
     */
    private fun uploadProfilePictureToS3(userId: String, profilePictureFile: File): Maybe<String> {
        if (Timber.treeCount() > 0)
            Timber.d("Uploading user profile picture downloaded from provider to S3...")

        // The file is passed under "file.path" as a Uri parsed from its absolute path, not as a
        // File.
        return InteractorParams.create().apply {
            putString("user.id", userId)
            putObject("file.path", Uri.parse(profilePictureFile.absolutePath))
        }.let {
            uploadProfilePictureNoProgressInteractor.build(it).fromIoToMainThread()
        }.flatMap { s3FilePath ->
            if (Timber.treeCount() > 0)
                Timber.d("Uploaded user profile picture downloaded from provider to S3 successfully.")
            if (Timber.treeCount() > 0)
                Timber.d("Updating user profile picture url on Firebase...")

            // The value emitted by the upload is saved as the new picture URL. The key name
            // matches the download step's, but it holds the uploaded path here.
            val params = InteractorParams.create().also {
                it.putString("user.profile.picture.url", s3FilePath)
            }

            // The Maybe this returns is the one processUserProfilePicture subscribes to.
            updateUserProfilePictureInteractor.build(params)
        }
    }

    /**
     * Signs in with the credential that requestPhoneNumberVerificationCode stored after instant
     * verification, and resolves with the new uid. None of the post-login chain runs. It rejects
     * at once when no credential is stored.
     */
    @ReactMethod
    fun getUidFromInstantVerificationToRegister(promise: Promise) {
        val credential = globalPhoneAuthCredential ?: run {
            promise.reject(ReactNativeException("Something went wrong while registering. Please try again in a little while."))
            return
        }
        // Posted before the sign-in. Nothing in this method posts true again afterwards.
        KBus.post(ChangeAuthStateListenerStatusEvent(false))

        InteractorParams.create().apply {
            putObject("auth.credentials", credential)
        }.let {
            signInWithProviderInteractor.build(it)
                    .map {
                        Unit
                    }
                    .fromIoToMainThread()
                    .doOnError {
                        // Every failure gets the same generic message. The original error is not
                        // passed to JS.
                        promise.reject(ReactNativeException("Something went wrong. Please try again later"))
                    }
                    .doOnSuccess {
                        // Read after the sign-in so that currentUser reflects the account just
                        // created or signed in.
                        auth = FirebaseAuth.getInstance()
                        // Cleared only on success, so after a failure the same stored credential
                        // can be tried again.
                        globalPhoneAuthCredential = null
                        promise.resolve(auth.currentUser?.uid)
                    }
                    .fromIoToMainThread()
                    .subscribe()
                    .apply {
                        addDisposableToComposition(this)
                    }
        }
    }

    /**
     * Runs the full post-login chain with the stored instantly verified credential instead of an
     * SMS code. An invalid-credential error passes its own message to JS; any other error gets the
     * generic text.
     */
    @ReactMethod
    fun signInWithInstantVerificationCredentials(promise: Promise) {
        val credential = (globalPhoneAuthCredential
                ?: run {
                    promise.reject(ReactNativeException("Something went wrong while logging you in. Please try again in a little while."))
                    // This labeled return leaves the whole method, which is allowed because run is
                    // inline.
                    return@signInWithInstantVerificationCredentials
                })
        // Assigned before the chain starts, since the success block reads auth.currentUser.
        auth = FirebaseAuth.getInstance()
        InteractorParams.create().apply {
            putObject("auth.credentials", credential)
        }.let {
            signInWithProviderInteractor.build(it)
                    .map { _ ->
                        Unit
                    }.flatMap {
                        // The sign-in result is mapped to Unit above. This step does not use it.
                        checkFeedInitializedInteractor.build(InteractorParams.EMPTY)
                                .observeOn(Schedulers.io())
                                .fromIoToMainThread()
                    }.flatMapSingle {
                        if (Timber.treeCount() > 0)
                            Timber.d(":: Creating base user's manifest & blocked users!")

                        ApiClient.createUserManifestAndBlockedUser(InteractorParams.EMPTY)
                                .subscribeOn(Schedulers.newThread())
                    }
                    .flatMapMaybe {
                        // Same OneSignal branch as the other logins: without a push id,
                        // Maybe.just(false) lets the chain continue.
                        val state: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
                        val status: OSSubscriptionState = state.subscriptionStatus
                        status.userId?.let {
                            return@let InteractorParams.create()
                                    .apply {
                                        putString("user.id", globalCurrentUser?.uid)
                                        putString("onesignal.user.id", it)
                                    }
                                    .let {
                                        registerUserForPushInteractor.build(it).fromIoToMainThread()
                                    }
                                    .doOnSuccess {
                                        if (Timber.treeCount() > 0)
                                            Timber.d(":: OneSignal User Id for ${globalCurrentUser?.uid} registered successfully.")
                                    }
                        } ?: run {
                            if (Timber.treeCount() > 0)
                                Timber.e(":: Could not register OneSignal User Id for ${globalCurrentUser?.uid}. OneSignal User Id wasn't present.")

                            return@run Maybe.just(false)
                        }
                    }
                    .flatMap {
                        setOnboardingAsShown()
                    }
                    .fromIoToMainThread()
                    .doOnError { t ->
                        runningSignInWithPhone = false
                        // The guard cleared just above belongs to signInWithPhone, so that method
                        // accepts calls again after this failure.
                        if (t is FirebaseAuthInvalidCredentialsException) {
                            promise.reject(ReactNativeException(t.localizedMessage))
                        } else {
                            promise.reject(ReactNativeException("Something went wrong. Please try again later"))
                        }
                    }
                    .fromIoToMainThread()
                    .doOnSuccess {
                        if (Timber.treeCount() > 0)
                            Timber.d(":: Login with phone has been completed")

                        // Resolved before analytics, so a logging failure below cannot delay JS.
                        promise.resolve(globalCurrentUser?.uid)
                        AnalyticsHelper.refreshAnalyticsUserInformation()
                        mutableMapOf("login_type" to "phoneNumber",
                                "login_app" to "android").let {
                            // A missing phone number is written as the string "null" by
                            // toString().
                            it.put("phoneNumber", auth.currentUser?.phoneNumber.toString())

                            if (globalCurrentUser?.username?.isNotBlankOrEmpty() == true) {
                                it.put("username", (globalCurrentUser?.username ?: ""))
                            }
                            it
                        }.apply {
                            kotlin.runCatching {
                                if (this != null) {
                                    val json = JSONObject(this)
                                    Amplitude.getInstance().logEvent("Logged In", json)
                                } else
                                    Amplitude.getInstance().logEvent("Logged In")
                                Crashlytics.setString("last action", "Logged In")
                            }
                        }
                        HomeControllerPresenter().giveFirstTimeBlazeIfNeeded(globalCurrentUser?.uid)
                        // The stored credential is cleared last, and only after a successful
                        // login.
                        globalPhoneAuthCredential = null
                    }
                    .subscribe()
                    .apply {
                        addDisposableToComposition(this)
                    }
        }
    }



    /**
     * Links the stored instant credential to the user who is already signed in. phone is not read.
     * It resolves true on success and rejects with Firebase's message otherwise. The stored
     * credential stays in place either way.
     */
    @ReactMethod
    fun addPhoneNumberWithInstantVerificationCredential(phone: String, promise: Promise) {
        // The credential is read before any Firebase call, so a missing one rejects right away.
        val credential = globalPhoneAuthCredential ?: run {
            promise.reject(ReactNativeException("Something went wrong while adding your phone number. Please try again in a little while."))
            return
        }
        auth = FirebaseAuth.getInstance()
        // Acts only when a user is signed in. linkWithCredential reports its outcome through the
        // Task listener, not on this thread.
        auth.currentUser?.let { user ->
            user.linkWithCredential(credential)
                    ?.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            promise.resolve(true)
                        } else {
                            promise.reject(ReactNativeException(task.exception?.localizedMessage
                                    ?: "Something went wrong. Please try again later"))
                        }
                    }
        }
    }


    /**
     * Starts Firebase phone verification for phone with a 60-second timeout, bound to the current
     * activity, which !! requires to be non-null. The promise resolves with a verification id when
     * a code is sent, with null after instant verification, and rejects when verification fails.
     */
    @ReactMethod
    fun requestPhoneNumberVerificationCode(phone: String, promise: Promise) {
        val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                // Keep the instantly verified credential for the follow-up sign in / link calls
                globalPhoneAuthCredential = credential
                // null tells JS to continue with one of the methods that read
                // globalPhoneAuthCredential instead of asking for an SMS code.
                promise.resolve(null)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                // A null localizedMessage falls back to the generic text.
                promise.reject(ReactNativeException(e.localizedMessage
                        ?: "Something went wrong. Please try again later"))
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                // The id goes to signInWithPhone, addPhoneNumber or verifyPhoneCodeForSignUp along
                // with the SMS code. The resend token is dropped, so a resend starts a new
                // request.
                promise.resolve(verificationId)
            }
        }
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(phone,
                        60,
                        TimeUnit.SECONDS,
                        this.currentActivity!!,
                        callbacks)

    }

    /**
     * Builds a credential from the verification id and SMS code and signs in with it, like
     * getUidFromInstantVerificationToRegister but without the stored credential. No post-login
     * chain runs. It resolves with the Firebase uid, and every failure gets the generic rejection.
     */
    @ReactMethod
    fun verifyPhoneCodeForSignUp(verificationID: String,
                                 verificationCode: String,
                                 promise: Promise) {
        // Posted before sign-in, as in the instant-credential registration path.
        KBus.post(ChangeAuthStateListenerStatusEvent(false))
        val credential = PhoneAuthProvider.getCredential(verificationID, verificationCode)

        InteractorParams.create().apply {
            putObject("auth.credentials", credential)
        }.let {
            signInWithProviderInteractor.build(it)
                    .map {
                        Unit
                    }
                    .fromIoToMainThread()
                    .doOnError {
                        promise.reject(ReactNativeException("Something went wrong. Please try again later"))
                    }
                    .doOnSuccess {
                        auth = FirebaseAuth.getInstance()
                        promise.resolve(auth.currentUser?.uid)
                    }
                    .fromIoToMainThread()
                    .subscribe()
                    .apply {
                        addDisposableToComposition(this)
                    }
        }
    }

    /**
     * For a session that already exists. It posts ChangeAuthStateListenerStatusEvent(true) at
     * once, starts the feed check and push registration in the background, logs analytics, and
     * resolves with uid without waiting for that background chain, whose errors are only logged.
     */
    @ReactMethod
    fun signInWithCurrentUser(uid: String, promise: Promise) {
        if (Timber.treeCount() > 0)
            Timber.d(":: Sign in with current user! Re-attaching auth listeners...")

        KBus.post(ChangeAuthStateListenerStatusEvent(true))

        // Assigned before the analytics below read auth.currentUser.
        auth = FirebaseAuth.getInstance()
        checkFeedInitializedInteractor.build(InteractorParams.EMPTY)
                .observeOn(Schedulers.io())
                .fromIoToMainThread()
            .flatMap {
                // This chain includes neither manifest creation nor the onboarding flag; only the
                // feed check and push registration run.
                val state: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
                val status: OSSubscriptionState = state.subscriptionStatus
                status.userId?.let {
                    return@let InteractorParams.create()
                            .apply {
                                putString("user.id", globalCurrentUser?.uid)
                                putString("onesignal.user.id", it)
                            }
                            .let {
                                registerUserForPushInteractor.build(it).fromIoToMainThread()
                            }
                            .doOnSuccess {
                                if (Timber.treeCount() > 0)
                                    Timber.d(":: OneSignal User Id for ${globalCurrentUser?.uid} registered successfully.")
                            }
                } ?: run {
                    if (Timber.treeCount() > 0)
                        Timber.e(":: Could not register OneSignal User Id for ${globalCurrentUser?.uid}. OneSignal User Id wasn't present.")

                    return@run Maybe.just(false)
                }
            }
            .subscribe({ }, { error -> Timber.e(error) })
            .apply {
                addDisposableToComposition(this)
            }
        // Runs on the calling thread, usually before the chain above has finished.
        AnalyticsHelper.refreshAnalyticsUserInformation()
        mutableMapOf("login_type" to "phoneNumber",
                "login_app" to "android").let {
            // login_type is "phoneNumber" here whatever provider the current user has. A missing
            // number is logged as "null".
            it.put("phoneNumber", auth.currentUser?.phoneNumber.toString())

            if (globalCurrentUser?.username?.isNotBlankOrEmpty() == true) {
                it.put("username", (globalCurrentUser?.username ?: ""))
            }
            it
        }.apply {
            kotlin.runCatching {
                if (this != null) {
                    val json = JSONObject(this)
                    Amplitude.getInstance().logEvent("Logged In", json)
                } else
                    Amplitude.getInstance().logEvent("Logged In")
                Crashlytics.setString("last action", "Logged In")
            }
            if (Timber.treeCount() > 0)
                Timber.d(":: Login has been completed")
        }

        // Uses the uid passed from JS, not the Firebase user's uid.
        HomeControllerPresenter().giveFirstTimeBlazeIfNeeded(uid)
        promise.resolve(uid)
    }

    /**
     * Cleared by signInWithPhone on error, on success and in doFinally. The error path of
     * signInWithInstantVerificationCredentials also clears it.
     */
    internal var runningSignInWithPhone = false

    /**
     * Phone login with an SMS code. Calls are ignored while one is running. After the Firebase
     * sign-in, enabled2FA = true stores "phoneNumber" in globalTemporary2FAProvider and fails the
     * chain by throwing, so JS gets a rejection with the message "2FA Enabled" and continues
     * through signIn2FAUser. Otherwise the shared post-login chain runs and the promise resolves
     * with globalCurrentUser?.uid.
     */
    @ReactMethod
    fun signInWithPhone(phone: String, verificationID: String, verificationCode: String, email: String, enabled2FA: Boolean, promise: Promise) {
        if (!runningSignInWithPhone) {
            runningSignInWithPhone = true
            auth = FirebaseAuth.getInstance()

            // email is not used by this method; only the id and the code build the credential.
            val credential = PhoneAuthProvider.getCredential(verificationID, verificationCode)

            InteractorParams.create().apply {
                putObject("auth.credentials", credential)
            }.let {
                // Filled from the sign-in result so that the failure log can name the user even
                // when a later step fails.
                var userId: String? = null
                signInWithProviderInteractor.build(it)
                        .flatMap { res ->
                            userId = res.uid
                            if (enabled2FA.isTrue()) {
                                globalTemporary2FAProvider = "phoneNumber"
                                // Thrown inside flatMap, so RxJava turns it into onError and the
                                // doOnError below rejects with this message.
                                throw Exception("2FA Enabled")
                            }
                            // An empty feed check becomes NoSuchElementException in the next step,
                            // and therefore a rejection.
                            checkFeedInitializedInteractor.build(InteractorParams.EMPTY)
                                    .observeOn(Schedulers.io())
                                    .fromIoToMainThread()
                        }.flatMapSingle {
                            if (Timber.treeCount() > 0)
                                Timber.d(":: Creating base user's manifest & blocked users!")

                            ApiClient.createUserManifestAndBlockedUser(InteractorParams.EMPTY)
                                    .subscribeOn(Schedulers.newThread())
                        }
                        .flatMapMaybe {
                            // Same OneSignal branch as the other logins.
                            val state: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
                            val status: OSSubscriptionState = state.subscriptionStatus
                            status.userId?.let {
                                return@let InteractorParams.create()
                                        .apply {
                                            putString("user.id", globalCurrentUser?.uid)
                                            putString("onesignal.user.id", it)
                                        }
                                        .let {
                                            registerUserForPushInteractor.build(it).fromIoToMainThread()
                                        }
                                        .doOnSuccess {
                                            if (Timber.treeCount() > 0)
                                                Timber.d(":: OneSignal User Id for ${globalCurrentUser?.uid} registered successfully.")
                                        }
                            } ?: run {
                                if (Timber.treeCount() > 0)
                                    Timber.e(":: Could not register OneSignal User Id for ${globalCurrentUser?.uid}. OneSignal User Id wasn't present.")

                                return@run Maybe.just(false)
                            }
                        }
                        .flatMap {
                            setOnboardingAsShown()
                        }
                        .fromIoToMainThread()
                        .doOnError { error ->
                            runningSignInWithPhone = false
                            if (Timber.treeCount() > 0)
                                Timber.e(error, ":: Sign in with phone has failed for $userId")
                            // The message reaches JS as is, which is how "2FA Enabled" gets there.
                            promise.reject(ReactNativeException(error.localizedMessage
                                    ?: "Something went wrong. Please try again later"))
                        }
                        .fromIoToMainThread()
                        .doOnSuccess {
                            if (Timber.treeCount() > 0)
                                Timber.d(":: Login with phone has been completed")

                            // Resolved before analytics, as in the instant-credential login.
                            promise.resolve(globalCurrentUser?.uid)
                            AnalyticsHelper.refreshAnalyticsUserInformation()
                            mutableMapOf("login_type" to "phoneNumber",
                                    "login_app" to "android").let {
                                it.put("phoneNumber", auth.currentUser?.phoneNumber.toString())

                                if (globalCurrentUser?.username?.isNotBlankOrEmpty() == true) {
                                    it.put("username", (globalCurrentUser?.username ?: ""))
                                }
                                it
                            }.apply {
                                kotlin.runCatching {
                                    if (this != null) {
                                        val json = JSONObject(this)
                                        Amplitude.getInstance().logEvent("Logged In", json)
                                    } else
                                        Amplitude.getInstance().logEvent("Logged In")
                                    Crashlytics.setString("last action", "Logged In")
                                }
                            }
                            HomeControllerPresenter().giveFirstTimeBlazeIfNeeded(globalCurrentUser?.uid)
                            runningSignInWithPhone = false
                        }
                        .doFinally {
                            // doFinally resets the guard on success, error, disposal, and on an
                            // empty completion that reaches neither handler above.
                            runningSignInWithPhone = false
                        }
                        .subscribe()
                        .apply {
                            addDisposableToComposition(this)
                        }
            }
        }
    }


    /**
     * Ignores every argument and resolves at once with "ACK".
     */
    @ReactMethod
    fun observeUserVerification(email: String,
                                password: String,
                                uid: String,
                                promise: Promise) {
        promise.resolve("ACK")
    }

    /**
     * Links a phone credential built from the verification id and SMS code to the signed-in user;
     * phone itself is not read. It resolves true on success and rejects with Firebase's message
     * otherwise.
     */
    @ReactMethod
    fun addPhoneNumber(phone: String, verificationID: String, verificationCode: String, promise: Promise) {

        auth = FirebaseAuth.getInstance()
        val credential = PhoneAuthProvider.getCredential(verificationID, verificationCode)
        // Linking happens only when a user is signed in.
        auth.currentUser?.let { user ->
            user.linkWithCredential(credential)
                    ?.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            promise.resolve(true)
                        } else {
                            promise.reject(ReactNativeException(task.exception?.localizedMessage
                                    ?: "Something went wrong. Please try again later"))
                        }
                    }
        }
    }

    /**
     * Guards loggedUserRequired until its push has run.
     */
    private var runningLoggedUserRequired = false

    /**
     * Opens the login/sign-up home controller as a vertical transaction, with the feature name
     * under "analytics.source". Repeated calls before the push runs are ignored.
     */
    @ReactMethod
    fun loggedUserRequired(feature: String) {
        if (!runningLoggedUserRequired) {
            runningLoggedUserRequired = true
            Bundlify()
                    .put("analytics.source", feature)
                    .bundle
                    .apply {
                        val transaction = TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(this))
                        Handler(Looper.getMainLooper()).post {
                            this@RNAuthorizationCommonModule.routers.mainRouter?.pushController(transaction)
                            runningLoggedUserRequired = false
                        }
                    }
        }
    }

    /**
     * Guards userImageRequired until its push has run.
     */
    private var runninguserImageRequired = false
    /**
     * Opens the user profile controller for the current user with a plain, non-vertical
     * transaction, and reports the missing-avatar message from string resources through
     * globalErrorHandler. When no user is signed in, the id passed is "".
     */
    @ReactMethod
    fun userImageRequired() {
        if (!runninguserImageRequired) {
            runninguserImageRequired = true
            Bundlify()
                    .put("user.id", globalCurrentUser?.uid ?: "")
                    .bundle
                    .apply {
                        val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(this))
                        Handler(Looper.getMainLooper()).post {
                            this@RNAuthorizationCommonModule.routers.mainRouter?.pushController(transaction)
                            // Posted in the same main-thread block, right after the push.
                            this@RNAuthorizationCommonModule.globalErrorHandler.postError(getString(R.string.controller_scene_forum_error_missing_avatar_message))
                            runninguserImageRequired = false
                        }
                    }
        }
    }


    /**
     * Sets the onboarding as shown
     *
     * @return A [Maybe] for the set sequence
     */
    private fun setOnboardingAsShown(): Maybe<Boolean> {
        if (Timber.treeCount() > 0)
            Timber.d("Setting onboarding as shown...")

        // The non-blocking form used inside the login chains. loadMainTabs calls the interactor
        // directly with blockingGet instead.
        return setOnboardingAsShownInteractor.build(null).fromIoToMainThread()
    }
    /**
     * Shows a banner on the current activity for 2000 ms: green background, check icon, swipe to
     * dismiss. The !! throws when there is no current activity.
     */
    private fun displaySuccessMessage(message: String) {

        Alerter.create(this@RNAuthorizationCommonModule.currentActivity!!)
                .setDuration(2000)
                .setBackgroundColorRes(R.color.green)
                .setTextAppearance(R.style.Alerter_error_text_style)
                .enableSwipeToDismiss()
                .setText(message)
                .setIcon(R.drawable.ic_check_white)
                .setOnClickListener {

                }
                .show()
    }
    /**
     * React Native exposes this module to JavaScript as NativeModules.RNAuthMethods, so renaming
     * it breaks every JS caller.
     */
    override fun getName(): String = "RNAuthMethods"
}
