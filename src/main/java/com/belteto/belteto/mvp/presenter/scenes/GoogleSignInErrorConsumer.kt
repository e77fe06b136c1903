/*
 * Handles errors from the Google sign-in stream, mirroring the Facebook error handling.
 * Terms-of-service errors ask the view for new-user registration. Collisions look up the email's
 * linked providers to build a message. HTTP errors are parsed into an API message, and everything
 * else reports its localized message. Afterwards, a "2FA Enabled" error also starts the Google 2FA
 * flow with the stored account and options.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.belteto.belteto.common.exceptions.TermsOfServiceRequiredException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.ApiErrorResponseParser
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import timber.log.Timber

internal class GoogleSignInErrorConsumer(
    private val presenter: AuthenticationPresenter,
    private val email: String,
    private val session:GoogleSignInAccount,
    private val checkIsNewUser:Boolean,
    private val withCustomUsername:String
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {

        // This flag is reused below to keep registration errors out of the 2FA and logging step.
        val isUserNotRegistered = throwable is TermsOfServiceRequiredException

        when {
            isUserNotRegistered -> {
                presenter.view.onIsNewUser("google")
            }
            // The collision message comes from the providers already tied to this email; if that
            // lookup fails, its own message is reported instead.
            throwable is FirebaseAuthUserCollisionException -> {
                val paramsForLoginProviders = InteractorParams.create()
                paramsForLoginProviders.putString("user.email", email)
                presenter.getUserLoginProvidersByEmail
                        .build(paramsForLoginProviders)
                        .fromIoToMainThread()
                        .subscribe({ loginProvidersMap ->
                            val providersError = presenter.getProvidersErrorMessage(loginProvidersMap)
                            val collisionProvidersError = Exception(providersError)
                            presenter.view.onSignInFailure(collisionProvidersError)
                        }, { providersThrowable ->
                            presenter.view.onSignInFailure(Exception(providersThrowable.localizedMessage))
                        })
            }
            // For HttpException, ApiErrorResponseParser extracts the server's message from the
            // response.
            throwable is HttpException -> { //Error Network
                presenter.view.onSignInFailure(Exception(ApiErrorResponseParser.parse(throwable)))
            }
            else -> {
                presenter.view.onSignInFailure(Exception(throwable.localizedMessage))
            }
        }

        // Errors other than registration and collision have already been reported as failures
        // above; the "2FA Enabled" message thrown by GoogleSignInInitialStream also triggers
        // handle2FAGoogle.
        if (!isUserNotRegistered && throwable !is FirebaseAuthUserCollisionException) {
            if (throwable.message.equals("2FA Enabled")) {
                presenter.view.handle2FAGoogle(
                        userData = session,
                        shouldCheckIfNewUser = checkIsNewUser,
                        customUsername = withCustomUsername
                )
            } else {
                // Logs only if a Timber tree has been planted.
                if (Timber.treeCount() > 0) {
                    Timber.e(throwable, "Error in LoginSignupHomePresenter::signInWithTwitter 4")
                }
            }
        }
    }
}
