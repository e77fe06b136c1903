/*
 * Routes a sign-in error to the view by its type. A terms-of-service exception reports a new
 * "google" user. A Firebase user collision triggers a lookup of the email's login providers, which
 * ProvidersResultHandler turns into a failure message. An HTTP error shows the parsed API message,
 * and anything else shows its localized message. Errors are logged afterwards, except for the
 * first two expected cases.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.belteto.belteto.common.exceptions.TermsOfServiceRequiredException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.ApiErrorResponseParser
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import timber.log.Timber

class GoogleSignInErrorHandler(
    val presenter: LoginSignupHomePresenter,
    private val email: String
): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // Kept in a variable because the logging check below needs the same test.
        val isTosRequired = t is TermsOfServiceRequiredException

        when {
            isTosRequired -> this.presenter.view.onIsNewUser("google")

            t is FirebaseAuthUserCollisionException -> {
                val params = InteractorParams.create()
                params.putString("user.email", email)

                presenter.getUserLoginProvidersByEmail.build(params)
                    .fromIoToMainThread()
                    .subscribe(ProvidersResultHandler(this), Consumer { providersThrowable ->
                        presenter.view.onSignInFailure(Exception(providersThrowable.localizedMessage))
                    })
            }

            t is HttpException -> {
                val message = ApiErrorResponseParser.parse(t)
                this.presenter.view.onSignInFailure(Exception(message))
            }

            else -> this.presenter.view.onSignInFailure(Exception(t!!.localizedMessage))
        }

        // The terms-of-service and collision cases are expected outcomes, so they are not logged
        // as errors, and logging only happens when a Timber tree is planted.
        if (!isTosRequired && t !is FirebaseAuthUserCollisionException && Timber.treeCount() > 0) {
            Timber.e(t, "Error in LoginSignupHomePresenter::signInWithTwitter2")
        }
    }
}
