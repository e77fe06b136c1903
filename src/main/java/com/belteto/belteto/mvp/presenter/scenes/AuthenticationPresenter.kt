/*
 * Drives sign-in for a login and signup screen: it turns a Facebook access token, a Google account
 * or an anonymous request into a Firebase sign-in plus app-side setup, and reports the outcome to
 * the view through onSignInSuccessful or onSignInFailure. Each provider entry point builds a
 * credential and signs in through an interactor. It then takes one of two branches. The short
 * new-signup branch only sets needsToRegister. The long generic branch chains category saving, a
 * feed check, user subscriptions, push registration, onboarding, a signup bonus, an initial
 * notification, a user data reload and a signed-up API call. Every step is an RxJava Maybe or
 * Single moved between threads by extension functions, and the subscriptions started by the three
 * sign-in entry points are added to the presenter's composition so detachView disposes them.
 * Shared state is the needsToRegister flag and the globals globalCurrentUser and
 * globalTemporary2FAProvider.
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
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.onesignal.OneSignal
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.common.exceptions.NoNetworkException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.fromNewThreadToMainThread
import com.belteto.belteto.common.extensions.removeSpecialCharacters
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalInternetObservingSettings
import com.belteto.belteto.global.globalTemporary2FAProvider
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
import com.belteto.belteto.mvp.model.interactors.user.GetUserByEmailInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail
import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.LoginSignupHomeContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.subscribeToAllUsers
import com.belteto.belteto.remote.userSignedUp
import com.belteto.belteto.remote.userSignupBonusBlaze
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.ConnectException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.kodein.di.generic.instance
import timber.log.Timber

class AuthenticationPresenter : BaseMvpRxPresenter<LoginSignupHomeContract.View>(),
    LoginSignupHomeContract.Presenter {

    /**
     * Interactors are pulled from Kodein through the instance delegate, which resolves each one on
     * first access rather than when the presenter is built.
     */
    private val signInWithProviderInteractor by instance<SignInWithProviderInteractor>()
    private val getUserByEmailInteractor by instance<GetUserByEmailInteractor>()
    private val downloadProviderProfilePictureInteractor by instance<DownloadProviderProfilePictureInteractor>()
    internal val createUserIfNeededInteractor by instance<CreateUserIfNeededInteractor>()
    private val uploadProfilePictureNoProgressInteractor by instance<UploadProfilePictureNoProgressInteractor>()
    private val updateUserProfilePictureInteractor by instance<UpdateUserProfilePictureInteractor>()
    private val checkFeedInitializedInteractor by instance<CheckFeedInitializedInteractor>()
    private val registerUserForPushInteractor by instance<RegisterUserForPushNotificationsInteractor>()
    internal val checkUserAlreadyRegisteredInteractor by instance<CheckUserAlreadyRegisteredInteractor>()
    internal val getUserLoginProvidersByEmail by instance<GetUserLoginProvidersByEmail>()
    private val updateUserProvidersInteractor by instance<UpdateUserProvidersInteractor>()
    private val initializeApplicationInteractor by instance<InitializeApplicationInteractor>()
    private val setOnboardingAsShownInteractor by instance<SetOnboardingAsShownInteractor>()
    private val saveUserSelectedCategoriesInteractor by instance<SaveUserSelectedCategoriesInteractor>()
    private val getLocalSelectedStorytellersInteractor by instance<GetLocalSelectedStorytellersInteractor>()
    private val getCurrentUserDataInteractor by instance<GetCurrentUserDataInteractor>()
    private val createInitialNotificationInteractor by instance<CreateInitialNotificationInteractor>()
    /**
     * Only getNewSignUpStream sets this to true, and it is passed as the last argument of every
     * onSignInSuccessful call. This file never sets it back to false, so after one new-signup run,
     * later successes on the same instance also report true.
     */
    internal var needsToRegister = false

    override fun signInWithFacebook(
        token: AccessToken,
        checkIsNewUser: Boolean,
        withCustomUsername: String,
        success2FA: Boolean
    ) {
        // Cleared before any provider work so a 2FA provider left from an earlier attempt is not
        // carried into this sign-in.
        globalTemporary2FAProvider = null
        // The Graph request asks for first name, email and a 300x300 picture. The callback below
        // receives empty strings for all three whenever error is non-null, so they must not be
        // used in that case.
        getFacebookRequiredUserData(
            token, Bundlify().apply {
                put("fields", "first_name, email, picture.width(300).height(300)")
            }.bundle
        ) { error, email, username, profilePictureUrl ->
            // If we had an error requesting information about user, notify caller
            if (error != null) {
                if (Timber.treeCount() > 0) Timber.e(
                    error,
                    "Error executing Facebook callback when trying to call Firebase API"
                )
                // Graph errors and a missing email permission both end here without any Firebase
                // call being made.
                view.onSignInFailure(error)
            } else {
                // A blank custom username falls back to a generated one built from the Facebook
                // first name, for example "user" becoming something like "user_4821".
                val providerUsername =
                    if (withCustomUsername.isBlank()) generateProvidersUsername(username) else withCustomUsername

                // When checkIsNewUser is true, the registration check runs first and the Boolean
                // it emits is passed as isNewUser, so true routes to getNewSignUpStream. Otherwise
                // isNewUser keeps its default false and the generic stream runs. Errors are
                // handled in doOnError, and the empty error lambda in subscribe keeps them from
                // being rethrown as unhandled.
                addDisposableToComposition(
                    (if (checkIsNewUser)
                        checkUserAlreadyRegisteredInteractor
                            .build(InteractorParams.create {
                                putString("user.email", email)
                            })
                            .flatMap { getFacebookSignupStream(providerUsername, email, profilePictureUrl, token, it) }
                    else
                        getFacebookSignupStream(providerUsername, email, profilePictureUrl, token))
                        .fromIoToMainThread()
                        .doOnError { error ->
                            when (error) {
                                is FirebaseAuthUserCollisionException -> {
                                    // A Firebase collision means the email is already tied to
                                    // another sign-in method, so the stored providers are fetched
                                    // by email to tell the user which one to use. This nested
                                    // subscription is not added to the composition.
                                    if (Timber.treeCount() > 0) Timber.e(error, "Validation issue on AuthenticationPresenter::signInWithFacebook (Collision exception)")
                                    getUserLoginProvidersByEmail
                                        .build(InteractorParams.create { putString("user.email", email) })
                                        .fromIoToMainThread()
                                        .map { getProvidersErrorMessage(it) }
                                        .subscribe({ message ->
                                            view.onSignInFailure(Exception(message))
                                        }, { loginProvidersError ->
                                            loginProvidersError.printStackTrace()
                                        })
                                }

                                else -> {
                                    if (Timber.treeCount() > 0) Timber.e(error, "Unknown error on AuthenticationPresenter::signInWithFacebook")
                                    // Every other failure, including errors from the signup stages
                                    // after sign-in, collapses into this one generic message.
                                    view.onSignInFailure(Exception("There has been an error authenticating with Facebook. Please try again"))
                                }
                            }
                        }
                        .subscribe({ user ->
                            view.onSignInSuccessful("facebook", true, user.username, user.email, user.uid, needsToRegister)
                        }, {
                        })
                )
            }
        }
    }

    override fun signInWithGoogle(
        session: GoogleSignInAccount,
        checkIsNewUser: Boolean,
        withCustomUsername: String,
        success2FA: Boolean
    ) {
        globalTemporary2FAProvider = null
        // A null id token or email becomes an empty string so that a single blank check covers
        // both null and empty. A null photo URL stays null here and becomes an empty string only
        // when handed to GoogleSignupMapper.
        val token = session.idToken ?: ""
        val email = session.email ?: ""
        val profilePictureUrl = session.photoUrl?.toString()

        if (token.isBlank()) {
            view.onSignInFailure(Exception("There has been an error authenticating with Google. Please try again"))
            return
        }

        // Sign-in cannot go on without an email, because both the registration check and the
        // collision lookup query by it.
        if (email.isBlank()) {
            view.onSignInFailure(Exception("BelteTo account could not be created. Please allow access to your email address"))
            return
        }

        // Falls back to the Google display name, or to the literal "user" when Google gives none,
        // before a random suffix is appended.
        val username =
            if (withCustomUsername.isBlank()) generateProvidersUsername(session.displayName ?: "user") else withCustomUsername

        // Unlike the Facebook path, the non-check branch passes false explicitly, because
        // getGoogleSignupStream has no default value for fromNewUser.
        addDisposableToComposition(
            (if (checkIsNewUser) checkUserAlreadyRegisteredInteractor
                .build(
                    InteractorParams.create {
                        putString("user.email", email)
                    }
                )
                .flatMap { getGoogleSignupStream(username, email, profilePictureUrl, token, it) }
            else
                getGoogleSignupStream(username, email, profilePictureUrl, token, false))
                .fromIoToMainThread()
                .doOnError { error ->
                    when (error) {
                        is FirebaseAuthUserCollisionException -> {
                            if (Timber.treeCount() > 0) {
                                Timber.e(error, "Validation issue on AuthenticationPresenter::signInWithGoogle (Collision exception)")
                            }

                            // Same provider lookup as in the Facebook path;
                            // getProvidersErrorMessage picks the message, with Google checked
                            // first.
                            getUserLoginProvidersByEmail
                                .build(InteractorParams.create { putString("user.email", email) })
                                .fromIoToMainThread()
                                .map {
                                    getProvidersErrorMessage(it)
                                }
                                .subscribe({ errorMessage ->
                                    view.onSignInFailure(Exception(errorMessage))
                                }, { loginProvidersError ->
                                    loginProvidersError.printStackTrace()
                                })
                        }

                        else -> {
                            if (Timber.treeCount() > 0) {
                                Timber.e(error, "Unknown error on AuthenticationPresenter::signInWithGoogle")
                            }
                            view.onSignInFailure(Exception("There has been an error authenticating with Google. Please try again"))
                        }
                    }
                }
                .subscribe { user ->
                    view.onSignInSuccessful("google", true, user.username, user.email, user.uid, needsToRegister)
                })
    }

    /**
     * Builds the Facebook part of the chain without subscribing to it. isNewUser chooses between
     * the short new-signup branch and the full generic branch.
     */
    fun getFacebookSignupStream(
        username: String,
        email: String,
        pictureUrl: String?,
        token: AccessToken,
        isNewUser: Boolean = false
    ): Maybe<UserModel> {
        // Posted before signing in; getNewSignUpStream posts the same event again for new users.
        KBus.post(ChangeAuthStateListenerStatusEvent(false))
        val params = InteractorParams.create {
            // The Firebase credential is built from the raw token string held by the AccessToken.
            putObject("auth.credentials", FacebookAuthProvider.getCredential(token.token))
        }
        if (Timber.treeCount() > 0) Timber.d("Signing in Facebook user into Firebase...")
        // The mapper turns the sign-in result into a pair of UserModel and an optional String, the
        // shape both branches consume.
        return signInWithProviderInteractor.build(params)
            .map<Pair<UserModel, String?>>(FacebookSignupMapper(username, email, pictureUrl))
            .let { if (isNewUser) getNewSignUpStream(it, "facebook") else getGenericSignupStream(it) }
    }

    /**
     * Mirrors getFacebookSignupStream but takes a Google ID token. The second getCredential
     * argument is the access token, passed as null here.
     */
    fun getGoogleSignupStream(
        username: String,
        email: String,
        pictureUrl: String?,
        token: String,
        fromNewUser: Boolean
    ): Maybe<UserModel> {
        KBus.post(ChangeAuthStateListenerStatusEvent(false))
        val params = InteractorParams.create {
            putObject(
                "auth.credentials",
                GoogleAuthProvider.getCredential(token, null)
            )
        }
        if (Timber.treeCount() > 0) Timber.d("Signing in Google user into Firebase...")
        // pictureUrl.orEmpty() turns a missing photo into an empty string before mapping.
        return signInWithProviderInteractor.build(params)
            .map<Pair<UserModel, String?>>(GoogleSignupMapper(username, email, pictureUrl.orEmpty()))
            .let { if (fromNewUser) getNewSignUpStream(it, "google") else getGenericSignupStream(it) }
    }

    /**
     * The long sign-in path. Each stage passes on the pair or flag the next stage needs. Stages
     * meant for sign-ups run only when GenericSignupFunction reports isNewUser true; logins skip
     * them with Maybe.just so the chain keeps its shape.
     */
    private fun getGenericSignupStream(
        source: Maybe<Pair<UserModel, String?>>
    ): Maybe<UserModel> {
        /**
         * Copying the value of the current user is done here because the [globalCurrentUser] global value is set later
         * during the signup process. In order to properly send user signup data to the BelteTo API
         * the value must be copied.
         */
        val previousUser = globalCurrentUser?.copy()

        // GenericSignupFunction receives this presenter and turns the mapped pair into a pair of
        // user and isNewUser Boolean, which every later stage reads.
        return source
            .flatMap(GenericSignupFunction(this))
            .flatMap {
                val user = it.first
                val isNewUser = it.second

                if (isNewUser) {
                    // Only new users get their locally selected categories saved under their uid.
                    updateUserCategories(user, isNewUser)
                } else {
                    if (Timber.treeCount() > 0) Timber.d("Login detected. Categories will not be updated.")
                    Maybe.just(Pair(user, isNewUser))
                }
            }
            .flatMap {
                val user = it.first
                val isNewUser = it.second

                if (Timber.treeCount() > 0) Timber.d("Checking feed initialization...")
                // The feed check's own result is discarded and replaced by the incoming pair.
                // observeOn(Schedulers.io()) is followed by fromIoToMainThread, which sets the
                // schedulers again.
                checkFeedInitializedInteractor
                    .build(InteractorParams.EMPTY)
                    .observeOn(Schedulers.io())
                    .fromIoToMainThread()
                    .map { Pair(user, isNewUser) }
            }
            .flatMapSingle { Single.just(it) }
            .toMaybe()
            .flatMap {
                // This stage is reached only if the previous stages emitted. The flatMapSingle and
                // toMaybe pair just above turns an empty upstream into a NoSuchElementException
                // error instead of a silent completion.
                val user = it.first
                val isNewUser = it.second

                if (isNewUser) {
                    // New users are subscribed to the storytellers selected locally; logins pass
                    // through with Maybe.just(true).
                    subscribeToUsers(user.username)
                        .map { Pair(user, isNewUser) }
                } else {
                    if (Timber.treeCount() > 0) Timber.d("Login detected. No need to subscribe to users.")
                    Maybe.just(true).map { Pair(user, isNewUser) }
                }
            }
            .flatMap {
                // Push registration and the onboarding flag are combined. zipWith emits only when
                // both emit. registerOneSignalPlayerId emits false instead of completing empty
                // when OneSignal has no id, so a missing id does not end the chain.
                val user = it.first
                val isNewUser = it.second

                /**
                 * Let's register the OneSignal user id for the [user.uid] we just created or consumed
                 * in case it's present in the OneSignal device state
                 */
                registerOneSignalPlayerId(user.uid)
                    .zipWith(setOnboardingAsShown())
                    .map { isNewUser }
            }
            .flatMapSingle {
                // The bonus call uses the uid copied into previousUser before signup, which is
                // null if no user was current then. toStandardApiRequest never errors, so a failed
                // bonus still lets signup go on.
                val isNewUser = it

                if (isNewUser) {
                    ApiClient
                        .userSignupBonusBlaze(previousUser?.uid)
                        .toStandardApiRequest("Warning: Failed to assign gift Blaze to new signup user")
                        .map { isNewUser }
                } else
                    Single.just(isNewUser)
            }
            .flatMapMaybe {
                // createInitialNotification maps its errors to true, so this stage continues even
                // if the notification cannot be created.
                val isNewUser = it

                if (isNewUser) {
                    createInitialNotification()
                        .map { isNewUser }
                } else {
                    if (Timber.treeCount() > 0) Timber.d("Login detected. No need to create any initial notification.")
                    Maybe.just(isNewUser)
                }
            }
            .flatMap {
                val isNewUser = it

                // The user is fetched again at this point instead of reusing the one from sign-in.
                // This fetched user is what userSignedUp and the view receive.
                getCurrentUserDataInteractor
                    .build(InteractorParams.EMPTY)
                    .fromIoToMainThread()
                    .map { user -> Pair(user, isNewUser) }
            }
            .flatMapSingle {
                val user = it.first
                val isNewUser = it.second

                // Only new users trigger the signed-up API call. As with the bonus, its failures
                // are absorbed by toStandardApiRequest, and the final toMaybe turns the Single
                // back into the Maybe callers expect.
                if (isNewUser) {
                    ApiClient
                        .userSignedUp(user)
                        .toStandardApiRequest("Failed to notify API of user creation!")
                        .map { user }
                } else Single.just(user)
            }
            .toMaybe()
    }

    /**
     * Short branch for users the registration check flagged as new. It sets needsToRegister and
     * drops the String half of the pair, and none of the generic stages run: categories, push,
     * onboarding and API calls.
     */
    private fun getNewSignUpStream(
        source: Maybe<Pair<UserModel, String?>>,
        provider: String
    ): Maybe<UserModel> {
        val previousUser = globalCurrentUser?.copy()

        needsToRegister = true
        KBus.post(ChangeAuthStateListenerStatusEvent(false))

        // An empty source becomes a NoSuchElementException through flatMapSingle, so callers see
        // an error rather than no result.
        return source
            .flatMap { (user, _) -> Maybe.just(user) }
            .flatMapSingle { Single.just(it) }
            .toMaybe()
    }

    /**
     * Fire-and-forget: the subscription is not added to the composition, so detachView does not
     * cancel it. A null or blank URL returns before any work starts.
     */
    fun processUserProfilePicture(userId: String, profilePictureUrl: String?) {
        if (profilePictureUrl == null || profilePictureUrl.isBlank()) return

        // Download, upload, then store the new URL, with each step starting only after the
        // previous one emits.
        downloadProviderProfilePicture(profilePictureUrl)
            .flatMap { uploadProfilePictureToS3(userId, it) }
            .fromNewThreadToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(it, "Error on LoginSignupHomePresenter::processUserProfilePicture")
            }
            .subscribe()
    }

    private fun downloadProviderProfilePicture(profilePictureUrl: String): Maybe<File> {
        if (Timber.treeCount() > 0) Timber.d("Downloading profile picture from external provider...")
        return downloadProviderProfilePictureInteractor.build(
            InteractorParams.create {
                putString("user.profile.picture.url", profilePictureUrl)
            }
        )
            .fromIoToMainThread()
    }

    /**
     * The downloaded file goes to the upload as a Uri built from its absolute path. The URL string
     * the upload emits is then stored through updateUserProfilePictureInteractor, whose result
     * becomes this method's value.
     */
    private fun uploadProfilePictureToS3(userId: String, profilePictureFile: File): Maybe<String> {
        if (Timber.treeCount() > 0) Timber.d("Uploading user profile picture downloaded from provider to S3...")
        return uploadProfilePictureNoProgressInteractor.build(
            InteractorParams.create {
                putString("user.id", userId)
                putObject("file.path", Uri.parse(profilePictureFile.absolutePath))
            }
        )
            .fromIoToMainThread()
            .flatMap {
                if (Timber.treeCount() > 0) Timber.d("Uploaded user profile picture downloaded from provider to S3 successfully.")
                if (Timber.treeCount() > 0) Timber.d("Updating user profile picture url on Firebase...")

                updateUserProfilePictureInteractor.build(
                    InteractorParams.create {
                        putString(
                            "user.profile.picture.url",
                            it
                        )
                    }
                )
            }
    }

    /**
     * This method will execute an interactor in order to add the appropriate OneSignal user id for
     * the current user. There are two options, either we receive a user id "as parameter", or
     * we use the current user id which is present in [globalCurrentUser].
     */
    private fun registerOneSignalPlayerId(newUserId: String?): Maybe<Boolean> {
        // Reads the device's OneSignal subscription user id synchronously at the moment the stream
        // is built.
        val oneSignalUserId = OneSignal.getPermissionSubscriptionState().subscriptionStatus.userId

        return if (oneSignalUserId != null) {
            registerUserForPushInteractor.build(
                InteractorParams.create {
                    // newUserId takes precedence over the uid of globalCurrentUser; if both are
                    // null, the interactor receives a null user id.
                    putString("user.id", newUserId ?: globalCurrentUser?.uid)
                    putString("onesignal.user.id", oneSignalUserId)
                }
            )
                .fromIoToMainThread()
                .doOnSuccess { if (Timber.treeCount() > 0) Timber.d("Registered OneSignal User Id for ${newUserId ?: globalCurrentUser?.uid}") }
        } else {
            if (Timber.treeCount() > 0) Timber.e("Could not register OneSignal User Id for ${newUserId ?: globalCurrentUser?.uid}. OneSignal User Id wasn't present.")
            // Emitting false rather than completing empty keeps the zipWith in
            // getGenericSignupStream from ending the chain.
            Maybe.just(false)
        }
    }

    /**
     * Fire-and-forget update of the user's providers map. Errors are only logged, and the
     * presenter does not keep the subscription.
     */
    fun updateUserProviders(userId: String, providers: HashMap<String, Boolean>) {
        updateUserProvidersInteractor
            .build(
                InteractorParams.create {
                    putString("user.id", userId)
                    putObject("user.provider", providers)
                }
            )
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) Timber.e(it, "Error on AuthenticationPresenter::updateUserProviders")
            }
            .subscribe()
    }

    /**
     * Fetches the locally chosen storytellers, sends them with the username to the subscribe-all
     * API, and maps any response to true. If the local lookup is empty, flatMapSingle signals
     * NoSuchElementException and the signup chain errors.
     */
    private fun subscribeToUsers(username: String): Maybe<Boolean> {
        return getLocalSelectedStorytellersInteractor
            .build(null)
            .fromIoToMainThread()
            .flatMapSingle {
                ApiClient
                    .subscribeToAllUsers(username, it)
                    .fromIoToMainThread()
            }
            .toMaybe()
            .flatMap {
                Maybe.just(true)
            }
    }

    private fun setOnboardingAsShown(): Maybe<Boolean> {
        if (Timber.treeCount() > 0) Timber.d("Setting onboarding as shown...")
        return setOnboardingAsShownInteractor
            .build(null)
            .fromIoToMainThread()
    }

    /**
     * onErrorReturn turns any failure into true, so callers treat a failed notification the same
     * as a created one.
     */
    private fun createInitialNotification(): Maybe<Boolean> {
        if (Timber.treeCount() > 0) Timber.d("Creating initial notification for new user...")
        return createInitialNotificationInteractor
            .build(null)
            .onErrorReturn { true }
            .fromIoToMainThread()
    }

    /**
     * The created flag is passed through unchanged so the caller's pair keeps its shape.
     */
    private fun updateUserCategories(user: UserModel, created: Boolean): Maybe<Pair<UserModel, Boolean>> {
        if (Timber.treeCount() > 0) Timber.d("Updating user selected categories if any available...")
        return saveUserSelectedCategoriesInteractor
            .build(
                InteractorParams.create {
                    putString("user.id", user.uid)
                }
            )
            .fromIoToMainThread()
            .map { Pair(user, created) }
    }

    /**
     * Calls back exactly once per request. On a Graph error or a missing email it passes an
     * exception and three empty strings; otherwise it passes null with the email, the cleaned
     * first name and the picture URL.
     */
    private fun getFacebookRequiredUserData(
        token: AccessToken,
        params: Bundle,
        callback: (Exception?, String, String, String) -> Unit
    ) {
        if (Timber.treeCount() > 0) Timber.d("Requesting Facebook information about the user...")
        // newMeRequest fetches the profile of the token's own user; the lambda receives the JSON
        // user object and the full response.
        val fbGraphReq = GraphRequest.newMeRequest(token) { user, response ->
            if (response.error != null) {
                if (Timber.treeCount() > 0) Timber.e(
                    RuntimeException("Requesting Facebook information failed with error code ${response.error.errorCode} and message ${response.error.errorMessage}"),
                    "Requesting Facebook information about user failed with error code ${response.error.errorCode} and message ${response.error.errorMessage}."
                )

                callback.invoke(
                    Exception(response.error.errorMessage),
                    "",
                    "",
                    ""
                )
                return@newMeRequest
            }

            // Facebook request succeeded. But did we get all the required fields?
            if (user.optString("email").isNullOrBlank()) {
                if (Timber.treeCount() > 0) Timber.e(
                    RuntimeException("Requesting Facebook information failed due to lack of authorization to access user's email address"),
                    "Requesting Facebook information failed due to lack of authorization to access user's email address"
                )

                // optString returns an empty string for a missing key, so both an absent and a
                // blank email land here, with a message asking the user to allow email access.
                callback.invoke(
                    Exception("Please go to \"Apps you use\" and review BelteTo permissions. Please ensure the \"E-mail address\" option is enabled"),
                    "",
                    "",
                    ""
                )
                return@newMeRequest
            }

            if (Timber.treeCount() > 0) Timber.d("Invoking Facebook callback which may create a new Firebase user...")
            // The picture URL is read from the nested picture.data object returned for the picture
            // field requested with width and height.
            callback.invoke(
                null,
                user.getString("email") ?: "",
                user.getString("first_name")?.removeSpecialCharacters() ?: "",
                user.getJSONObject("picture").getJSONObject("data").getString("url")
            )
        }
        // Parameters must be attached before executeAsync starts the request in the background.
        fbGraphReq.parameters = params
        fbGraphReq.executeAsync()
    }

    fun generateProvidersUsername(providerName: String): String {
        // Lowercases the name, strips special characters and appends an underscore and a random
        // number from 1..99999, so "user" becomes something like "user_4821". The suffix makes
        // clashes less likely but does not rule them out.
        return "${providerName.toLowerCase().removeSpecialCharacters()}_${(1..99999).random()}"
    }

    /**
     * Missing keys count as false. Google is checked first, then Facebook, then email, so
     * {email=true, google=true} gives the Google message and an empty map gives the generic one.
     */
    fun getProvidersErrorMessage(providers: HashMap<String, Boolean>): String {
        val email = providers["email"] ?: false
        val facebook = providers["facebook"] ?: false
        val google = providers["google"] ?: false

        return when {
            google -> "You already have an account. Please log in using Google+"
            facebook -> "You already have an account. Please log in using Facebook"
            email -> "You already have an account. Please log in using your email and password"
            else -> "You already have an account. Please log in using the method you used for signing up"
        }
    }

    /**
     * Checks connectivity, initializes the app with onboarding forced off, then marks onboarding
     * shown and creates the initial notification. Success is reported with a null username, email
     * and uid.
     */
    override fun signInAnonymously() {
        if (Timber.treeCount() > 0) Timber.d("signing in anonymously")
        addDisposableToComposition(
            ReactiveNetwork.checkInternetConnectivity(globalInternetObservingSettings)
                .flatMapMaybe {
                    // Throwing inside flatMapMaybe turns a lack of connectivity into an error,
                    // which doOnError below maps to the no-connection message.
                    if (!it) throw NoNetworkException()
                    return@flatMapMaybe initializeApplicationInteractor.build(
                        InteractorParams.create {
                            putBoolean("force.no.onboarding", true)
                        }
                    ).fromIoToMainThread()
                }
                .flatMap { user ->
                    if (Timber.treeCount() > 0) Timber.d("Setting onboarding as shown")
                    // The user from initialization is kept; zipWith forwards it only when both
                    // side calls emit.
                    setOnboardingAsShown()
                        .zipWith(createInitialNotification())
                        .map { user }
                }
                .flatMapSingle { Single.just(it) }
                .fromIoToMainThread()
                .doOnError {
                    // An empty initialization or zip result arrives here as a
                    // NoSuchElementException from flatMapSingle and gets the generic
                    // account-creation message.
                    if (it is NoNetworkException) {
                        view.onSignInFailure(Exception("No Internet connection available. Please check your connection and try again"))
                    } else {
                        // Let's notify user about the error
                        if (Timber.treeCount() > 0) Timber.e(it, "Error on LoginSignupHomePresenter::signInAnonymously")
                        view.onSignInFailure(Exception("There has been an error creating your account. Please try again"))
                    }
                }
                .subscribe {
                    // Only this anonymous path assigns globalCurrentUser in this file.
                    globalCurrentUser = it
                    if (Timber.treeCount() > 0) Timber.d("Current global user -> ${globalCurrentUser?.uid} | isAnonymous -> true")
                    view.onSignInSuccessful("anonymous", true, null, null, null, needsToRegister)
                }
        )
    }

    /**
     * Runs the API request with a timeout and retries; a final error is logged and replaced by [Unit].
     */
    private fun Single<Unit>.toStandardApiRequest(
        logErrorMessage: String? = null
    ): Single<Unit> {
        // Order matters here. The timeout sits before retryWhen, so each retry gets a fresh
        // 5-second limit. The handler retries only ConnectException or TimeoutException, which
        // includes the timeout's own error; any other error goes straight to onErrorResumeNext.
        return this
            .fromIoToMainThread()
            .timeout(5000, TimeUnit.MILLISECONDS) // Set a timeout to 5 seconds
            .retryWhen(
                ExponentialBackoffRetryHandler<Throwable>(
                    evaluator = { e, _ -> e is ConnectException || e is TimeoutException }
                )
            )
            .onErrorResumeNext {
                // The error is logged only when a log tree is planted and a message was given;
                // either way the stream still resolves to Unit.
                if (Timber.treeCount() > 0 && logErrorMessage != null) Timber.e(
                    it,
                    logErrorMessage
                )

                Single.just(Unit)
            }
    }

    /**
     * Subscriptions are disposed before the base detach, so no pending stream calls back into the
     * view once it is detached.
     */
    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
