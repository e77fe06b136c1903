/*
 * Handles social and anonymous sign-in for the login/signup screen by chaining Rx interactor
 * streams and reporting the outcome to the view. Facebook sign-in first fetches the profile fields
 * with a Graph request, while Google sign-in reads them from the account. Both can first check
 * whether the email is already registered, then build a provider credential stream that feeds
 * getGenericSignupStream. That shared chain runs account creation, category saving, the feed
 * check, push registration, the onboarding flag, the bonus, the notification, a user reload and
 * the signup API call, and skips the new-account steps on a plain login. The anonymous path checks
 * connectivity, initializes the app and stores the result in globalCurrentUser. Subscriptions from
 * the three entry points are added to the composite so that detachView can dispose them.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.net.Uri
import android.os.Bundle

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.random
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import com.onesignal.OneSignal
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.common.exceptions.NoNetworkException
import com.belteto.belteto.common.exceptions.TermsOfServiceRequiredException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.fromNewThreadToMainThread
import com.belteto.belteto.common.extensions.removeSpecialCharacters
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalInternetObservingSettings
import com.belteto.belteto.mvp.model.interactors.alerts.CreateInitialNotificationInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureNoProgressInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckFeedInitializedInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckUserAlreadyRegisteredInteractor
import com.belteto.belteto.mvp.model.interactors.user.CreateUserIfNeededInteractor
import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail
import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.LoginSignupHomeContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.userSignedUp
import com.belteto.belteto.remote.userSignupBonusBlaze

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Presenter bound to LoginSignupHomeContract.View; it reaches the view through the base class and
 * disposes tracked subscriptions when detached.
 */
class LoginSignupHomePresenter
    : BaseMvpRxPresenter<LoginSignupHomeContract.View>(),
        LoginSignupHomeContract.Presenter {

    //region Interactor instantiation

    private val signInWithProviderInteractor: SignInWithProviderInteractor by instance()
    // Each interactor is resolved through a Kodein instance() delegate, which resolves it on first
    // access rather than at construction.
    private val downloadProviderProfilePictureInteractor: DownloadProviderProfilePictureInteractor by instance()
    internal val createUserIfNeededInteractor: CreateUserIfNeededInteractor by instance()
    private val uploadProfilePictureNoProgressInteractor: UploadProfilePictureNoProgressInteractor by instance()
    private val updateUserProfilePictureInteractor: UpdateUserProfilePictureInteractor by instance()
    private val checkFeedInitializedInteractor: CheckFeedInitializedInteractor by instance()
    private val registerUserForPushInteractor: RegisterUserForPushNotificationsInteractor by instance()
    internal val checkUserAlreadyRegisteredInteractor: CheckUserAlreadyRegisteredInteractor by instance()
    internal val getUserLoginProvidersByEmail: GetUserLoginProvidersByEmail by instance()
    private val updateUserProvidersInteractor: UpdateUserProvidersInteractor by instance()
    private val initializeApplicationInteractor: InitializeApplicationInteractor by instance()
    private val setOnboardingAsShownInteractor: SetOnboardingAsShownInteractor by instance()
    private val saveUserSelectedCategoriesInteractor: SaveUserSelectedCategoriesInteractor by instance()
    private val getLocalSelectedStorytellersInteractor: GetLocalSelectedStorytellersInteractor by instance()
    private val getCurrentUserDataInteractor: GetCurrentUserDataInteractor by instance()
    private val createInitialNotificationInteractor: CreateInitialNotificationInteractor by instance()

    //endregion

    //region Sign in methods

    override fun signInWithFacebook(
            token: AccessToken,
            checkIsNewUser: Boolean,
            withCustomUsername: String,
            success2FA: Boolean
    ) {
        // Graph request parameters ask for the first name, the email and a 300x300 picture, which
        // are the three values the callback below reads.
        val requiredUserDataParams = Bundlify().apply {
            put("fields", "first_name, email, picture.width(300).height(300)")
        }.bundle

        // The callback runs after the asynchronous Graph request returns, so the whole signup
        // stream is built and subscribed only once the profile data has arrived.
        getFacebookRequiredUserData(token, requiredUserDataParams) { error, firstName, email, pictureUrl ->
            if (error != null || email == null || email.isBlank()) {
                // The email is required because the registration check and the signup use it. A
                // Graph error takes precedence over the generic email message; when no error
                // exists, a null or blank email yields that message.
                view.onSignInFailure(error
                        ?: Exception("BelteTo account could not be created. Please allow access to your email address"))
                return@getFacebookRequiredUserData
            }

            // A non-blank custom username wins; otherwise a random one is derived from the first
            // name, e.g. "Ana" becomes something like "ana_4821".
            val username: String = if (withCustomUsername.isBlank()) {
                generateProvidersUsername(firstName ?: "user")
            } else {
                withCustomUsername
            }

            // First check whether user needs to accept Terms of Service
            val fullSignupStream: Maybe<UserModel> = if (checkIsNewUser) {
                val params = InteractorParams.create().apply {
                    putString("user.email", email)
                }

                // Only when checkIsNewUser is set, an email that is already registered goes
                // straight to signup. An unregistered one throws TermsOfServiceRequiredException
                // inside flatMap, so the stream errors and doOnError passes it to onSignInFailure.
                checkUserAlreadyRegisteredInteractor
                        .build(params)
                        .flatMap { registered: Boolean ->
                            if (registered) {
                                getFacebookSignupStream(username, email, pictureUrl, token)
                            } else {
                                throw TermsOfServiceRequiredException()
                            }
                        }
            } else {
                getFacebookSignupStream(username, email, pictureUrl, token)
            }

            // doOnError wraps a non-Exception Throwable so that the view always receives an
            // Exception.
            val subscription = fullSignupStream
                    .fromIoToMainThread()
                    .doOnError { view.onSignInFailure(it as? Exception ?: Exception(it)) }
                    .subscribe { user: UserModel ->
                        view.onSignInSuccessful("facebook", true, user.username, user.email, null, false)
                    }

            addDisposableToComposition(subscription)
        }
    }

    override fun signInWithGoogle(
            session: GoogleSignInAccount,
            checkIsNewUser: Boolean,
            withCustomUsername: String,
            success2FA: Boolean
    ) {
        // A missing token or email defaults to an empty string, so that the when below can reject
        // both through isBlank.
        val googleAuthToken: String = session.idToken ?: ""
        val email: String = session.email ?: ""
        val pictureUrl: String? = session.photoUrl?.toString()
        // The token is checked before the email. Each failing branch returns from the method
        // before any stream is built or subscribed.
        val username: String = when {
            googleAuthToken.isBlank() -> {
                view.onSignInFailure(Exception("There has been an error authenticating with Google+. Please try again"))
                return
            }
            email.isBlank() -> {
                view.onSignInFailure(Exception("BelteTo account could not be created. Please allow access to your email address"))
                return
            }
            withCustomUsername.isBlank() -> generateProvidersUsername(session.displayName ?: "user")
            else -> withCustomUsername
        }

        // First check whether user needs to accept Terms of Service
        val fullSignupStream: Maybe<UserModel> = if (checkIsNewUser) {
            val params = InteractorParams.create().apply {
                putString("user.email", email)
            }

            checkUserAlreadyRegisteredInteractor
                    .build(params)
                    .flatMap { registered: Boolean ->
                        if (registered) {
                            Timber.d("Returning user detected, skipping ToS acceptance...")

                            getGoogleSignupStream(username, email, pictureUrl, googleAuthToken)
                        } else {
                            Timber.d("First time user, requesting ToS acceptance...")

                            // Throw an exception to be catched below
                            throw TermsOfServiceRequiredException()
                        }
                    }
        } else {
            // Just sign in silently without doing any further checks
            getGoogleSignupStream(username, email, pictureUrl, googleAuthToken)
        }

        // Unlike the Facebook path, errors go to GoogleSignInErrorHandler, which receives this
        // presenter and the email.
        val subscription = fullSignupStream
                .fromIoToMainThread()
                .doOnError(GoogleSignInErrorHandler(this, email))
                .subscribe { user: UserModel ->
                    view.onSignInSuccessful("google", true, user.username, user.email, null, false)
                }

        addDisposableToComposition(subscription)
    }

    override fun signInAnonymously() {
        Timber.d("signing in anonymously")
        // checkInternetConnectivity emits a single Boolean. A false value throws
        // NoNetworkException, which doOnError maps to the specific no-connection message.
        val subscription = ReactiveNetwork
                .checkInternetConnectivity(globalInternetObservingSettings)
                .flatMapMaybe { isNetworkOn: Boolean ->
                    if (!isNetworkOn) throw NoNetworkException()

                    val params = InteractorParams.create().apply {
                        putBoolean("force.no.onboarding", true)
                    }

                    initializeApplicationInteractor.build(params).fromIoToMainThread()
                }
                .flatMap { user ->
                    Timber.d("Setting onboarding as shown")

                    // zipWith emits only after both Maybes emit; createInitialNotification turns
                    // its own errors into true. If either completes empty, the later flatMapSingle
                    // errors with NoSuchElementException, and that error lands in the generic
                    // failure branch.
                    setOnboardingAsShown()
                            .zipWith(createInitialNotification())
                            .map { Single.just(user) }
                }
                .flatMapSingle {
                    // The previous map wrapped the user in a Single; this step unwraps it back to
                    // the user.
                    it
                }
                .fromIoToMainThread()
                .doOnError { error ->
                    when (error) {
                        is NoNetworkException -> view.onSignInFailure(Exception("No Internet connection available. Please check your connection and try again"))
                        else -> {
                            // Any error other than NoNetworkException is logged with its stack
                            // trace and shown to the user as a generic account-creation failure.
                            Timber.e(error, "Error on LoginSignupHomePresenter::signInAnonymously")
                            view.onSignInFailure(Exception("There has been an error creating your account. Please try again"))
                        }
                    }
                }
                .subscribe { user ->
                    globalCurrentUser = user
                    // globalCurrentUser is assigned before the view is notified, so the view
                    // already sees the anonymous user.
                    Timber.d("Current global user -> ${globalCurrentUser?.uid} | isAnonymous -> true")

                    // The anonymous path reports no username or email, because it has neither.
                    view.onSignInSuccessful("anonymous", true, null, null, null, false)
                }

        addDisposableToComposition(subscription)
    }

    //endregion

    //region Disposable management

    override fun detachView(retainInstance: Boolean) {
        // Dispose all in-flight requests / subscriptions
        disposeSubscriptions()

        // Subscriptions are disposed before the base detach, so that no in-flight stream calls
        // back into a view that is being released.
        super.detachView(retainInstance)
    }

    //endregion

    //region Sign up methods

    internal fun getFacebookSignupStream(username: String, email: String, pictureUrl: String?, token: AccessToken): Maybe<UserModel> {
        // Pause authorization state listener
        KBus.post(ChangeAuthStateListenerStatusEvent(false))

        // The Firebase credential is built from the raw Facebook access token string.
        val params = InteractorParams.create().apply {
            putObject("auth.credentials", FacebookAuthProvider.getCredential(token.token))
        }

        Timber.d("Signing in Facebook user into Firebase...")

        // The provider sign-in result is mapped to a Pair<UserModel, String?> by
        // FacebookSignupUserMapper and then handed to the shared signup chain, just as the Google
        // path does.
        return signInWithProviderInteractor
                .build(params)
                .map(FacebookSignupUserMapper(username, email, pictureUrl))
                .let { getGenericSignupStream(it) }
    }

    private fun getGoogleSignupStream(
            username: String,
            email: String,
            pictureUrl: String?,
            googleAuthToken: String
    ): Maybe<UserModel> {
        // Pause authorization state listener
        KBus.post(ChangeAuthStateListenerStatusEvent(false))

        val params = InteractorParams.create().apply {
            // The Google credential uses only the ID token; the access token argument is null.
            putObject("auth.credentials", GoogleAuthProvider.getCredential(googleAuthToken, null))
        }

        Timber.d("Signing in Google user into Firebase...")

        return signInWithProviderInteractor
                .build(params)
                .map<Pair<UserModel, String?>>(GoogleSignupUserMapper(username, email, pictureUrl.orEmpty()))
                .let { getGenericSignupStream(it) }
    }

    // The boolean carried through every stage is the created-account flag from
    // GenericSignupCreateUserFunction. Every stage keyed on it (categories, subscribeToUsers,
    // bonus, initial notification, userSignedUp) runs only for new accounts; OneSignal
    // registration, onboarding and the user reload run in both cases.
    private fun getGenericSignupStream(source: Maybe<Pair<UserModel, String?>>): Maybe<UserModel> {
        // The snapshot is taken when the chain is assembled rather than when it is subscribed, so
        // it holds the user from before this sign-in. Its uid, for example an earlier anonymous
        // uid, or null, is passed to the bonus call below.
        val previousUid = globalCurrentUser?.copy()
        return source
                .flatMap(GenericSignupCreateUserFunction(this))
                .flatMap { (user, isNewUser) ->
                    if (isNewUser) updateUserCategories(user, isNewUser) else {
                        Timber.d(":: Login detected. Categories will not be updated.")

                        Maybe.just(Pair(user, isNewUser))
                    }
                }
                .flatMap { (user, isNewUser) ->
                    Timber.d(":: Checking feed initialization...")

                    // The value emitted by the feed check is ignored; the stage only waits for an
                    // emission. If it completes empty, the flatMapSingle below errors with
                    // NoSuchElementException, which ends the whole sign-in.
                    val feedInitialized = checkFeedInitializedInteractor
                            .build(InteractorParams.EMPTY)
                            .observeOn(Schedulers.io())
                            .fromIoToMainThread()

                    feedInitialized.map { _ ->
                        Single.just(Pair(user, isNewUser))
                    }
                }
                .flatMapSingle { it }
                .toMaybe()
                .flatMap { (user, createdAccount) ->
                    if (createdAccount) {
                        // New accounts go through subscribeToUsers. Logins use Maybe.just(true) as
                        // a placeholder, so both branches emit the same pair type.
                        subscribeToUsers(user.username)
                                .map { Pair(user, createdAccount) }
                    } else {
                        Timber.d(":: Login detected. No need to subscribe to users.")

                        Maybe.just(true)
                                .map { Pair(user, createdAccount) }
                    }
                }
                .flatMap { (user, isNewUserAndProperProviders) ->
                    registerOneSignalPlayerId(user.uid)
                            .zipWith(setOnboardingAsShown())
                            .map { isNewUserAndProperProviders }
                }
                .flatMapSingle { createdAccount ->
                    if (!createdAccount) return@flatMapSingle Single.just(createdAccount)

                    // The bonus request goes through toStandardApiRequest, which converts every
                    // failure to Unit, so a failed bonus never blocks the signup.
                    ApiClient.userSignupBonusBlaze(previousUid?.uid)
                            .toStandardApiRequest(":: Warning: Failed to assign gift Blaze to new signup user")
                            .map { createdAccount }
                }
                .flatMapMaybe { createdAccount ->
                    if (createdAccount) {
                        // createInitialNotification maps its errors to true, so this step can fail
                        // only by completing empty.
                        createInitialNotification()
                                .map { createdAccount }
                    } else {
                        Timber.d("Login detected. No need to create any initial notification.")

                        Maybe.just(createdAccount)
                    }
                }
                .flatMap { createdAccount ->
                    getCurrentUserDataInteractor
                            .build(InteractorParams.EMPTY)
                            .fromIoToMainThread()
                            .map { user -> Pair(user, createdAccount) }
                }
                .flatMapSingle { (user, createdAccount) ->
                    if (!createdAccount) return@flatMapSingle Single.just(user)

                    // The API is told about the signup with the freshly reloaded user, and only
                    // for new accounts; failures are logged and swallowed by toStandardApiRequest.
                    ApiClient.userSignedUp(user)
                            .toStandardApiRequest(":: Failed to notify API of user creation!")
                            .map { user }
                }
                .toMaybe()
    }

    //endregion

    //region Data processing (helpers)

    internal fun processUserProfilePicture(userId: String, profilePictureUrl: String?) {
        // Proceed only if profile picture url was retrieved successfully
        if (profilePictureUrl == null || profilePictureUrl.isBlank()) return

        // Fire-and-forget: the picture is downloaded, uploaded and the URL stored, with errors
        // only logged. The subscription is not added to the composite, so detachView does not
        // dispose it.
        downloadProviderProfilePicture(profilePictureUrl)
                .flatMap { uploadProfilePictureToS3(userId, it) }
                .fromNewThreadToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe()
    }

    private fun downloadProviderProfilePicture(profilePictureUrl: String): Maybe<File> {
        Timber.d("Downloading profile picture from external provider...")

        // The provider URL is the only parameter; the interactor emits the downloaded File that
        // the upload step consumes.
        val params = InteractorParams.create().apply {
            putString("user.profile.picture.url", profilePictureUrl)
        }

        return downloadProviderProfilePictureInteractor
                .build(params)
                .fromIoToMainThread()
    }

    private fun uploadProfilePictureToS3(userId: String, profilePictureFile: File): Maybe<String> {
        Timber.d("Uploading user profile picture downloaded from provider to S3...")

        val params = InteractorParams.create().apply {
            putString("user.id", userId)
            // The local file is passed as a Uri parsed from its absolute path.
            putObject("file.path", Uri.parse(profilePictureFile.absolutePath))
        }

        // The upload emits the stored picture URL, which is then written to the user profile by
        // updateUserProfilePictureInteractor.
        return uploadProfilePictureNoProgressInteractor
                .build(params)
                .fromIoToMainThread()
                .flatMap {
                    Timber.d("Uploaded user profile picture downloaded from provider to S3 successfully.")
                    Timber.d("Updating user profile picture url on Firebase...")

                    val updateParams = InteractorParams.create().apply {
                        putString("user.profile.picture.url", it)
                    }

                    updateUserProfilePictureInteractor.build(updateParams)
                }
    }

    private fun registerOneSignalPlayerId(newUserId: String?): Maybe<Boolean> {
        // OneSignal state is read synchronously at assembly time; the user id is null when
        // OneSignal has none available yet.
        val subscriptionStatus = OneSignal.getPermissionSubscriptionState().subscriptionStatus
        val oneSignalUserId: String? = subscriptionStatus.userId

        return if (oneSignalUserId != null) {
            val params = InteractorParams.create().apply {
                // A null newUserId falls back to the uid of globalCurrentUser.
                putString("user.id", newUserId ?: globalCurrentUser?.uid)
                putString("onesignal.user.id", oneSignalUserId)
            }

            registerUserForPushInteractor
                    .build(params)
                    .fromIoToMainThread()
                    .doOnSuccess { Timber.d("Registered $newUserId OneSignal User Id") }
        } else {
            // Log error only
            Timber.e("Could not register OneSignal User Id for ${newUserId
                    ?: globalCurrentUser?.uid}. OneSignal User Id wasn't present."
            )

            // A missing OneSignal id emits false instead of an error, so the zip in the signup
            // chain still proceeds.
            Maybe.just(false)
        }
    }

    // Fire-and-forget write of the provider map with logged errors; like
    // processUserProfilePicture, its subscription is not tracked for disposal.
    internal fun updateUserProviders(userId: String, providers: HashMap<String, Boolean>) {
        val params = InteractorParams.create().apply {
            putString("user.id", userId)
            putObject("user.provider", providers)
        }

        updateUserProvidersInteractor
                .build(params)
                .fromIoToMainThread()
                .doOnError { Timber.e(it) }
                .subscribe()
    }

    private fun updateUserCategories(user: UserModel, created: Boolean): Maybe<Pair<UserModel, Boolean>> {
        Timber.d("Updating user selected categories if any available...")

        // Only the user id is passed; the categories themselves come from the interactor.
        val params = InteractorParams.create().apply {
            putString("user.id", user.uid)
        }

        // The pair is rebuilt after saving, so the next stage still receives the user and the
        // created flag.
        return saveUserSelectedCategoriesInteractor
                .build(params)
                .fromIoToMainThread()
                .map { Pair(user, created) }
    }

    private fun subscribeToUsers(username: String): Maybe<Boolean> {
        // Loads the locally selected storytellers and maps the result to true. The
        // flatMapSingle/toMaybe round trip turns an empty result into a NoSuchElementException
        // error.
        return getLocalSelectedStorytellersInteractor
                .build(null)
                .fromIoToMainThread()
                .flatMapSingle { storytellers -> Single.just(storytellers) }
                .toMaybe()
                .flatMap { Maybe.just(true) }
    }

    private fun setOnboardingAsShown(): Maybe<Boolean> {
        Timber.d("Setting onboarding as shown...")

        // Built with null parameters; an empty or error result here also stops the zip in the
        // signup chain.
        return setOnboardingAsShownInteractor
                .build(null)
                .fromIoToMainThread()
    }

    private fun createInitialNotification(): Maybe<Boolean> {
        Timber.d("Creating initial notification for new user...")

        // onErrorReturn comes before the thread switch, so any notification failure becomes true
        // and never aborts either the anonymous chain or the signup chain.
        return createInitialNotificationInteractor.build(null)
                .onErrorReturn { true }
                .fromIoToMainThread()
    }

    //endregion

    //region Helpers

    private fun getFacebookRequiredUserData(
            token: AccessToken,
            params: Bundle,
            callback: (error: Exception?, username: String?, email: String?, pictureUrl: String?) -> Unit) {
        // Parameters are attached after the request is created, and execution is asynchronous; the
        // callback is invoked from the response handler.
        Timber.d("Requesting Facebook information about the user...")

        val graphRequest = GraphRequest.newMeRequest(token) { userData, response ->
            val requestError = response.error
            // When userData is null without a request error, the callback gets a null error and a
            // null email, and the caller then shows the email-access message.
            if (requestError != null || userData == null) {
                callback(requestError?.exception, null, null, null)
            } else {
                // optString returns an empty string for an absent field, so a missing email
                // reaches the caller as blank and is rejected by its isBlank check. The picture
                // URL is null when the nested picture.data object is absent.
                callback(
                        null,
                        userData.optString("first_name"),
                        userData.optString("email"),
                        userData.optJSONObject("picture")?.optJSONObject("data")?.optString("url")
                )
            }
        }
        graphRequest.parameters = params
        graphRequest.executeAsync()
    }

    /**
     * Generates a random username that is based on the passed <code>providerName</code>.
     */
    internal fun generateProvidersUsername(providerName: String): String {
        // The name is lowercased and special characters are stripped, then a random number from
        // 1..99999 is appended, e.g. "Ana" becomes "ana_4821".
        val sanitizedProvidersName = providerName.toLowerCase().removeSpecialCharacters()
        val random = (1..99999).random()

        return "${sanitizedProvidersName}_$random"
    }

    internal fun getProvidersErrorMessage(providers: HashMap<String, Boolean>): String {
        // Absent keys count as false, so an empty map falls through to the generic message.
        val providerEmail = providers["email"] ?: false
        val providerFacebook = providers["facebook"] ?: false
        val providerGoogle = providers["google"] ?: false

        // Precedence is Google, then Facebook, then email; for example, {email=true, google=true}
        // yields the Google message.
        return when {
            providerGoogle -> "You already have an account. Please log in using Google+"
            providerFacebook -> "You already have an account. Please log in using Facebook"
            providerEmail -> "You already have an account. Please log in using your email and password"
            else -> "You already have an account. Please log in using the method you used for signing up"
        }
    }

    // Shared by the two ApiClient calls. Each attempt runs on the io-to-main schedulers with a
    // 5000 ms timeout; retries go through ExponentialBackoffRetryHandler, whose predicate here is
    // true only when numberRetry equals 1.
    private fun Single<Unit>.toStandardApiRequest(logErrorMessage: String? = null): Single<Unit> {
        return fromIoToMainThread()
                .timeout(5000, TimeUnit.MILLISECONDS)
                .retryWhen(ExponentialBackoffRetryHandler<Throwable> { _, numberRetry ->
                    return@ExponentialBackoffRetryHandler numberRetry == 1
                })
                .onErrorResumeNext { error: Throwable ->
                    if (logErrorMessage != null) Timber.e(error, logErrorMessage)
                    // Any error left after retrying is logged when a message is given and replaced
                    // with Unit, so callers never observe a failure from this request.
                    Single.just(Unit)
                }
    }

    //endregion
}
