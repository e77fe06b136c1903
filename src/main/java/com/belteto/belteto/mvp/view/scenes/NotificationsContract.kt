/*
 * Declares a Mosby MVP pair: a presenter that resets the notifications count and an empty view.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView

interface NotificationsContract{

    interface Presenter{
        fun resetNotificationsCount()
    }

    interface View: MvpView{

    }
}
