/*
 * Pairs a view with no callbacks and a presenter whose only request marks an in-app message as
 * shown.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView

interface ShareBadgeContract {

    interface View : MvpView {
    }

    interface Presenter {
        fun setInAppMessageAsShown()
    }
}
