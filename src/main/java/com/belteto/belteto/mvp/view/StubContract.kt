package com.belteto.belteto.mvp.view

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 *  Handle the stub screen application state.
 */
interface StubContract{

    /**
     * Both interfaces are empty markers for a screen with no behaviour of its own.
     */
    interface Presenter{

    }

    interface View: MvpView{

    }
}
