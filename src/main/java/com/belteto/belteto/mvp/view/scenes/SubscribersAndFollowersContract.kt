/*
 * Declares a paged list of followers or subscribed users. The presenter keeps the users currently
 * shown, which can be read, added to and removed from by key, and it pushes pages to the view with
 * a flag saying whether more were being loaded.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.user.UserModel

interface SubscribersAndFollowersContract {

    interface View : MvpView {
        fun setUsers(users: List<UserModel>, wasLoadingMore: Boolean)
    }

    interface Presenter {
        fun addUserToDisplayingUsers(user: UserModel)
        fun getCurrentlyDisplayingUsers() : List<UserModel>
        /**
         * Both page requests take the last username seen, which may be null, alongside the user
         * id.
         */
        fun getFollowerUsers(userId: String, lastObservedUsername: String?)
        fun getSubscribedUsers(userId: String, lastObservedUsername: String?)
        fun removeUserFromDisplayingUsers(userKey: String)
    }
}
