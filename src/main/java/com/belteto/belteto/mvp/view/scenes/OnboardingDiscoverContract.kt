/*
 * Mosby MVP contract for the storytellers step: the top storytellers reach the view through
 * onTopStorytellersLoaded, while the selection is edited by user id.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel

interface OnboardingDiscoverContract {

    interface View : MvpView {
        fun onTopStorytellersLoaded(users: List<DiscoverUserModel>)
    }

    interface Presenter {
        fun addStoryteller(userId: String, username: String)
        fun deleteStoryTeller(userId: String)
        /**
         * Unlike the other presenter calls, this one returns its result directly.
         */
        fun getSelectedStorytellers() : List<DiscoverUserModel>
        fun getTopStorytellers()
    }
}
