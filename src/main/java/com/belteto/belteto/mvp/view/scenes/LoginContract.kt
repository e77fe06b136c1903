/*
 * Declares a Mosby MVP contract for username-and-password login with one success and one error
 * callback.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 *  Handle the login flow.
 */
interface LoginContract {

    interface Presenter {
        fun login(username: String, password: String)
    }

    interface View : MvpView {
        fun onLoginSuccess(discoverScreenShown: Boolean)
        fun onLoginError(message: String)
    }
}
