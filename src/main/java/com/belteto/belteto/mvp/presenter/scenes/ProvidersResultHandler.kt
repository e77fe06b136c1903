/*
 * Receives the login providers found for an email and reports them to the view as a sign-in
 * failure. The presenter turns the provider map into the message that is shown.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import java.util.HashMap

class ProvidersResultHandler(
    private val errorHandler: GoogleSignInErrorHandler
):Consumer<HashMap<String, Boolean>> {

    override fun accept(providers: HashMap<String, Boolean>) {
        val errorMessage = this.errorHandler.presenter.getProvidersErrorMessage(providers)
        this.errorHandler.presenter.view.onSignInFailure(Exception(errorMessage))
    }
}
