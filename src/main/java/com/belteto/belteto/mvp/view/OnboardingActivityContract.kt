package com.belteto.belteto.mvp.view

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 *  Handle the onboarding application state.
 */
interface OnboardingActivityContract {

    /**
     * Unlike the home activity, this root controller takes no application state, only optional
     * extras.
     */
    interface View: MvpView{
        /**
         * Sets the current inflated root router into
         * the application.
         */
        fun setRootController(extras: Any? = null)
    }

    /**
     * Empty presenter contract: onboarding defines no presenter actions yet.
     */
    interface Presenter{

    }
}
