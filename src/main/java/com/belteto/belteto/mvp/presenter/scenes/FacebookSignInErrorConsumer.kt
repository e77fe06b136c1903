/*
 * Turns a Facebook sign-in failure into an error shown by the view, choosing the message by
 * exception type. An account collision starts a provider lookup by email, an HTTP error is parsed
 * from the API response, and any other error uses its localized message. A second step then logs
 * the error.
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

internal class FacebookSignInErrorConsumer(

        private val flow: FacebookSignInFlow,
        private val email: String
) : Consumer<Throwable> {

    override fun accept(exception: Throwable) {
        when (exception) {
            is FirebaseAuthUserCollisionException -> {
                val params = InteractorParams.create().apply {
                    putString("user.email", this@FacebookSignInErrorConsumer.email)
                }
                // The view is told later, from whichever callback fires: on success with a message
                // built from the returned provider map, or on lookup failure with the collision
                // exception's own message.
                flow.presenter.getUserLoginProvidersByEmail.build(params = params)
                        .fromIoToMainThread()
                        .subscribe({ map -> flow.presenter.view.onSignInFailure(Exception(flow.presenter.getProvidersErrorMessage(map))) },
                                { _ -> flow.presenter.view.onSignInFailure(Exception(exception.localizedMessage)) })
            }
            is HttpException -> {
                flow.presenter.view.onSignInFailure(Exception(ApiErrorResponseParser.parse(exception)))
            }
            else -> flow.presenter.view.onSignInFailure(Exception(exception.localizedMessage))
        }
        when (exception) {
            // Logs only when a Timber tree is planted and the error is neither a terms-of-service
            // exception nor a collision exception; those two still reach the view above but are
            // not logged.
            !is TermsOfServiceRequiredException -> if (exception !is FirebaseAuthUserCollisionException && Timber.treeCount() > 0) { Timber.e(exception, "Error in LoginSignupHomePresenter::signInWithFacebook") }
        }
    }
}
