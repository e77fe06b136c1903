package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

/**
 * Maps a Boolean `success` result to a Pair<user, wasAccountCreated>, ignoring the result itself.
 *
 * @property user the user to emit
 * @property wasAccountCreated the flag to emit alongside the user
 */
internal class SignupBooleanToUserPairMapper(

        private val user: UserModel,
        private val wasAccountCreated: Boolean
): Function<Boolean, Pair<UserModel, Boolean>> {

    /**
     * The incoming success value is discarded, so a false result still emits the captured user and
     * flag unchanged.
     */
    override fun apply(success: Boolean): Pair<UserModel, Boolean> {
        return user to wasAccountCreated
    }
}
