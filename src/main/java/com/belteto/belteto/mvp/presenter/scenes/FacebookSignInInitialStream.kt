package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.Maybe
import io.reactivex.functions.Function

import timber.log.Timber

/**
 * Maps the "already registered" flag to the Facebook sign-up stream, logging when it is a login attempt
 *
 * @property flow the Facebook sign-in flow owning the presenter and token
 * @property username the username of the person signing in
 * @property email the email of the person signing in
 * @property profilePictureUrl the profile picture URL of the person signing in
 */
internal class FacebookSignInInitialStream(

        private val flow: FacebookSignInFlow,
        private val username: String,
        private val email: String,
        private val profilePictureUrl: String?
) : Function<Boolean, Maybe<UserModel>> {

    /**
     * A true flag means the account already exists, so the attempt is treated as a login and only
     * that case is logged.
     */
    override fun apply(userExists: Boolean): Maybe<UserModel> {
        return if (userExists) {
            // Skips the log call when no Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.d("User already has an account, this is a login attempt. Skipping ToS acceptance...")
            }
            // Both branches build the same sign-up stream from the flow's token and the captured
            // profile fields.
            this@FacebookSignInInitialStream.flow.presenter.getFacebookSignupStream(username, email, profilePictureUrl, flow.token)
        } else {
            this@FacebookSignInInitialStream.flow.presenter.getFacebookSignupStream(username, email, profilePictureUrl, flow.token)
        }
    }
}
