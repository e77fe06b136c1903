/*
 * Declares a Mosby MVP contract for a splash step: one presenter call, loginUser, and view
 * callbacks for each outcome it can report.
 */
package com.belteto.belteto.mvp.view

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.user.UserModel

/**
 *  Handle the splash screen application state.
 */
interface SplashActivityContract{

    interface Presenter{
        fun loginUser()
    }

    interface View: MvpView{
        fun onCategoriesOnboardingNeeded()
        fun onNoNetworkAvailable()
        fun onOnboardingNeeded()
        fun onLoginCompleted(user: UserModel)
        /**
         * Unlike onLoginCompleted, the user here may be null.
         */
        fun onLoginTimedOut(user: UserModel?, customMessage: String? = null)
    }
}
