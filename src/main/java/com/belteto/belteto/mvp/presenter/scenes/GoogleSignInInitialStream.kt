/*
 * Chooses the Google sign-in path from a boolean. When true, it fetches 2FA info for the email and
 * either continues to signup with false, or stores a temporary user in globalTemporary2FAUser and
 * errors with "2FA Enabled". When false, it goes straight to signup with true.
 * GoogleSignInErrorConsumer matches that error message.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.isTrue
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalTemporary2FAUser
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.get2FAInfo
import com.belteto.belteto.remote.models.Get2FAInfoApiModel
import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class GoogleSignInInitialStream (
    private val presenter: AuthenticationPresenter,
    private val email:String,
    private val username:String,
    private val profilePictureUrl:String,
    private val token:String
) : Function<Boolean, Maybe<UserModel>> {

    override fun apply(it: Boolean): Maybe<UserModel> {
        return if (it) {
            val twoFAParam = Get2FAInfoApiModel(email, "")
            val twoFAInfo = ApiClient.get2FAInfo(twoFAParam).fromIoToMainThread()

            // The map produces a nested Maybe that flatMap unwraps, and the exception thrown
            // inside map becomes the stream's error.
            twoFAInfo.toMaybe().map<Maybe<UserModel>> { response ->

                if (!response.enabled2FA.isTrue) {
                    presenter.getGoogleSignupStream(username, email, profilePictureUrl, token, false)
                } else {
                    // fbId and uid are both filled from response.userId, even on this Google path.
                    val tempUser = UserModel().apply {
                        this.fbId = response.userId
                        this.enabled2FA = true
                        this.uid = response.userId
                        this.phoneNumber = response.phoneNumber
                    }
                    globalTemporary2FAUser = tempUser
                    throw Exception("2FA Enabled")
                }
            }.flatMap { it }

        } else {
            presenter.getGoogleSignupStream(username, email, profilePictureUrl, token, true)
        }
    }
}
