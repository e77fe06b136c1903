/*
 * Declares a Mosby MVP contract for Facebook, Google and anonymous sign-in, including a new-user
 * check and a second-factor step. The view gets 2FA handlers and success and failure callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 *  Handle the login flow.
 */
interface LoginSignupHomeContract {

    interface Presenter {
        fun signInWithFacebook(token: AccessToken, checkForNewUsers: Boolean, customUsername: String = "",
                               successful2FA: Boolean = false)
        fun signInWithGoogle(userData: GoogleSignInAccount, shouldCheckIfNewUser: Boolean, customUsername: String = "",
                             successful2FA: Boolean = false)
        fun signInAnonymously()
    }

    interface View : MvpView {
        fun onIsNewUser(providerMethod: String)
        fun onSignInSuccessful(providerMethod: String, discoverScreenShown: Boolean, username: String?, email: String?, userId: String?, needsToRegister: Boolean)
        /**
         * These handlers mirror the sign-in parameters except successful2FA, so the view can
         * repeat the matching sign-in call once the second factor is done.
         */
        fun handle2FAFacebook(token: AccessToken, checkForNewUsers: Boolean, customUsername: String = "")
        fun handle2FAGoogle(userData: GoogleSignInAccount, shouldCheckIfNewUser: Boolean, customUsername: String = "")
        fun onSignInFailure(error: Exception)
    }
}
