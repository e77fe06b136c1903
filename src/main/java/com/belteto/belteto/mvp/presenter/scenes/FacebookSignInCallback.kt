/*
 * Handles the result of a Facebook profile request and starts sign-in. It stops early on an
 * exception or a blank email, then picks a username and builds a Maybe of the signed-in user. When
 * checkIsNewUser is set, it looks up whether the email is registered. Unregistered emails go
 * straight to the signup stream with the last flag true. Registered ones first fetch 2FA info,
 * which either continues signup with false or stores globalTemporary2FAUser and fails with "2FA
 * Enabled", the message the error handler later matches. Each subscription is handed to
 * SignInWithFacebookDisposableAdder through a post to the main looper.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.os.Handler
import android.os.Looper
import com.bixlabs.bkotlin.isTrue
import com.facebook.AccessToken
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.belteto.belteto.common.exceptions.TermsOfServiceRequiredException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalTemporary2FAUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.get2FAInfo
import com.belteto.belteto.remote.models.Get2FAInfoApiModel
import io.reactivex.Maybe
import kotlin.jvm.functions.Function4
import retrofit2.HttpException
import timber.log.Timber

internal class FacebookSignInCallback(
    internal val presenter: AuthenticationPresenter,
    private val withCustomUsername: String,
    private val checkIsNewUser: Boolean,
    private val token: AccessToken
) : Function4<Exception?, String, String, String?, Unit> {

    override fun invoke(exception: Exception?, name: String, email: String, profilePictureUrl: String?) {
        // A non-null exception ends the flow here, and name, email and picture URL are ignored.
        if (exception != null) {
            presenter.view.onSignInFailure(exception)
            return
        }

        // Both the registration lookup and the 2FA lookup key on the email, so an empty or
        // whitespace-only email fails before any request is made.
        if (email.isBlank()) {
            val error = Exception(
                    "BelteTo account could not be created. Please allow access to your email address or enter one on Facebook."
            )

            presenter.view.onSignInFailure(error)
            return
        }

        // A non-blank custom username always wins; only when it is blank is one generated from the
        // Facebook display name.
        val username = if (withCustomUsername.isBlank()) presenter.generateProvidersUsername(name) else withCustomUsername

        // With checkIsNewUser false, the registration and 2FA checks are skipped entirely and
        // signup runs with false.
        val mainMaybe = if (checkIsNewUser) {
            var params = InteractorParams.create()
            params.putString("user.email", email)
            presenter.checkUserAlreadyRegisteredInteractor
                    .build(params)
                    .flatMap { registered ->
                        if (!registered) {
                            return@flatMap presenter.getFacebookSignupStream(username, email, profilePictureUrl, token, true)
                        }

                        val twoFAParam = Get2FAInfoApiModel(email, "")
                        val twoFAInfo = ApiClient.get2FAInfo(twoFAParam).fromIoToMainThread()

                        // The map yields a Maybe<UserModel> inside a Maybe, and the flatMap below
                        // unwraps it; an exception thrown inside map becomes the stream's error
                        // signal rather than a crash.
                        val mapSingle = twoFAInfo.toMaybe()
                                .map<Maybe<UserModel>> { response ->

                                    // With 2FA on, keep a temporary user and fail with the 2FA marker error.
                                    if (!response.enabled2FA.isTrue) {
                                        presenter.getFacebookSignupStream(username, email, profilePictureUrl, token, false)
                                    } else {
                                        // Both fbId and uid take response.userId.
                                        val tempUser = UserModel().apply {
                                            this.fbId = response.userId
                                            this.enabled2FA = true
                                            this.uid = response.userId
                                            this.phoneNumber = response.phoneNumber
                                        }
                                        globalTemporary2FAUser = tempUser
                                        throw Exception("2FA Enabled")
                                    }
                                }
                        mapSingle.flatMap { user -> user }
                    }
        } else {
            presenter.getFacebookSignupStream(username, email, profilePictureUrl, token, false)
        }

        // doOnError only runs side effects, so the view is told about the failure before the error
        // continues downstream.
        val disposable = mainMaybe.fromIoToMainThread().doOnError { throwable ->
            val isUserNotRegistered = throwable is TermsOfServiceRequiredException

            // Order matters: TermsOfServiceRequiredException is checked first and means the user
            // must finish registering, so the view gets onIsNewUser instead of a failure.
            when {
                isUserNotRegistered -> {
                    presenter.view.onIsNewUser("facebook")
                }
                throwable is FirebaseAuthUserCollisionException -> {
                    val paramsForLoginProviders = InteractorParams.create()
                    paramsForLoginProviders.putString("user.email", email)
                    // On a collision, the providers already linked to this email are fetched so
                    // the message can name them; a failed lookup still reports a failure with that
                    // lookup's message.
                    val providersDisposable = presenter.getUserLoginProvidersByEmail
                            .build(paramsForLoginProviders)
                            .fromIoToMainThread()
                            .subscribe({ loginProvidersMap ->
                                val providersError = presenter.getProvidersErrorMessage(loginProvidersMap)
                                val collisionProvidersError = Exception(providersError)
                                presenter.view.onSignInFailure(collisionProvidersError)
                            }, { providersThrowable ->
                                presenter.view.onSignInFailure(Exception(providersThrowable.localizedMessage))
                            })
                    // The nested subscription is also passed to the adder on the main looper, like
                    // the main one below.
                    Handler(Looper.getMainLooper()).post(SignInWithFacebookDisposableAdder(this, providersDisposable))
                }
                throwable is HttpException -> { //Error Network
                    presenter.view.onSignInFailure(Exception(ApiErrorResponseParser.parse(throwable)))
                }
                else -> {
                    presenter.view.onSignInFailure(Exception(throwable.localizedMessage))
                }
            }

            // For every error except the two above, onSignInFailure has already run; a "2FA
            // Enabled" error then also opens the 2FA flow with the same token and options.
            if (!isUserNotRegistered && throwable !is FirebaseAuthUserCollisionException) {
                if (throwable.message.equals("2FA Enabled")) {
                    presenter.view.handle2FAFacebook(
                            token = token,
                            checkForNewUsers = checkIsNewUser,
                            customUsername = withCustomUsername
                    )
                } else {
                    // Logging happens only when a Timber tree is planted.
                    if (Timber.treeCount() > 0) {
                        Timber.e(throwable, "Error in LoginSignupHomePresenter::signInWithFacebook")
                    }
                }
            }
        }.subscribe { user ->
            presenter.view.onSignInSuccessful("facebook", true, user.username, user.email, user.uid, presenter.needsToRegister)
        }

        // The main subscription's disposable is handed over on the main thread.
        Handler(Looper.getMainLooper()).post(SignInWithFacebookDisposableAdder(this, disposable))
    }
}
