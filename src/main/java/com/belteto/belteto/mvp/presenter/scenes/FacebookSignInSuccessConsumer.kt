package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Consumer

/**
 * Just wraps the `onSignInSuccessful` view action
 *
 * @property flow the Facebook sign-in flow owning the presenter
 */
internal class FacebookSignInSuccessConsumer(

        private val flow: FacebookSignInFlow
) : Consumer<UserModel> {

    /**
     * Always reports the provider as "facebook" with a null picture argument, whatever the user
     * model holds.
     */
    override fun accept(user: UserModel) {
        flow.presenter.view.onSignInSuccessful("facebook", true, user.username, user.email, null, false)
    }
}
