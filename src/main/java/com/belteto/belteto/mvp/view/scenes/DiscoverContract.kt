/*
 * Declares a Mosby MVP contract for listing, searching and following users, with one view callback
 * that receives every resulting user list.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel

interface DiscoverContract {

    interface Presenter {
        fun getDiscoverUsers()
        fun followUser(userId: String, username: String)
        fun subscribeToSubscriptionChanges()
        fun unsubscribeFromSubscribtionChanged()
        fun findUserOnFirebase(username: String)
        fun isUserAnonymous(): Boolean
    }

    interface View: MvpView{
        /**
         * isSearch and forceNotify both default to false, so one method serves plain loads, search
         * results and forced refreshes.
         */
        fun setDiscoverUsers(users: List<DiscoverUserModel>, isSearch: Boolean = false, forceNotify: Boolean = false)
    }
}
