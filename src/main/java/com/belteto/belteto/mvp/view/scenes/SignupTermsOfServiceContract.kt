/*
 * Declares a username check for a sign-in provider; the view either proceeds with the username and
 * provider or learns that the username is taken.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView

interface SignupTermsOfServiceContract {

    interface View : MvpView {
        fun onProceedWithSignIn(username : String, provider : String)
        fun onUsernameIsTaken()
    }

    interface Presenter {
        fun checkIfUsernameIsAvailable(username: String, provider: String)
    }
}
