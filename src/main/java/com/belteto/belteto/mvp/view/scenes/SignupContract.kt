/*
 * Declares signup with a username, email and password or anonymously; the view hears back through
 * success, error, validation-error and provisional-account callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.mvp.presenter.models.ValidationErrorModel

interface SignupContract {

    interface View : MvpView {
        fun onProvisionalAccountReady()
        fun onSignupError(message: String)
        fun onSignupSuccessfull()
        fun onValidationError(error: ValidationErrorModel)
    }

    interface Presenter {
        fun signup(username: String, email: String, password: String)
        fun signupAnonymously()
        /**
         * Takes a confirmation email that signup itself never receives, and answers with a Boolean
         * instead of a view callback.
         */
        fun validateFields(username: String, email: String, confirmationEmail: String, password: String) : Boolean
    }
}
