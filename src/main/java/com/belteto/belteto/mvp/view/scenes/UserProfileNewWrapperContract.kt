/*
 * Declares an MVP contract with one request, loading a user by id, whose result comes back through
 * either a success callback or an error callback.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.user.UserModel

interface UserProfileNewWrapperContract {

    interface View : MvpView {

        fun onErrorRetrievingUser()

        fun onUserRetrieved(user: UserModel)
    }

    interface Presenter {

        fun getUserById(userId: String)
    }
}
