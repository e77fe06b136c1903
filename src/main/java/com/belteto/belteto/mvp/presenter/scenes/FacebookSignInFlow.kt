/*
 * Runs once the Facebook profile callback delivers its result and reports to the presenter's view.
 * An exception or a blank email ends in onSignInFailure. Otherwise it picks a username, builds
 * either a registration-check stream or a direct signup stream, and passes it through
 * fromIoToMainThread. It then subscribes with the error and success consumers and registers the
 * disposable with the presenter.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.facebook.AccessToken
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

class FacebookSignInFlow(
        val presenter: LoginSignupHomePresenter,
        private val withCustomUsername: String,
        private val checkIsNewUser: Boolean,
        val token: AccessToken
): (Exception?, String, String, String?) -> Unit {

    override fun invoke(exception: Exception?, name: String, email: String, photoUrl: String?) {
        if (exception != null)
            this.presenter.view.onSignInFailure(exception)
        else {
            // Email is required because both branches key the account on it, and the registration
            // check looks the user up by email.
            if (!email.isBlank()) {
                // A custom username wins whenever it has any non-space text; for example, an empty
                // string makes the presenter generate one from the Facebook name.
                val username = if (this.withCustomUsername.isNotBlank()) this.withCustomUsername else this.presenter.generateProvidersUsername(name)
                val disposable = when (this.checkIsNewUser) {
                    true -> {
                        val params = InteractorParams.create()
                        params.putString("user.email", email)

                        // Checks registration by email first; FacebookSignInInitialStream decides what
                        // happens next with the chosen username and photo.
                        this.presenter.checkUserAlreadyRegisteredInteractor.build(params)
                                .flatMap(FacebookSignInInitialStream(this, username, email, photoUrl))
                    }
                    // With checkIsNewUser false, the registration lookup is skipped and the signup
                    // stream, which also takes the access token, runs directly.
                    false -> presenter.getFacebookSignupStream(username, email, photoUrl, token)
                }.fromIoToMainThread()
                        .doOnError(FacebookSignInErrorConsumer(this, email))
                        .subscribe(FacebookSignInSuccessConsumer(this))
                // Adding the subscription to the presenter's composition lets it be disposed
                // together with the presenter's other subscriptions.
                this.presenter.addDisposableToComposition(disposable)
            } else
                this.presenter.view.onSignInFailure(Exception("BelteTo account could not be created. Please allow access to your email address or enter one on Facebook."))
        }
    }
}
