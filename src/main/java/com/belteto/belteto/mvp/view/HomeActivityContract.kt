package com.belteto.belteto.mvp.view

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Pairs the activity's Mosby view, which swaps the root controller, with a presenter that only
 * reports the app opening.
 */
interface HomeActivityContract{
    interface View: MvpView{
        /**
         * Sets the current inflated root router into
         * the application.
         */
        fun setRootController(applicationState: Int, extras: Any? = null)
    }

    interface Presenter{
        fun reportAppHasOpen()
    }
}
