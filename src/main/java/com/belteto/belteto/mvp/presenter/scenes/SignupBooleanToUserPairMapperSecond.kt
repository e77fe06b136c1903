package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

/**
 * Maps a Boolean `success` result to a Pair<user, wasAccountCreated>, ignoring the result itself.
 *
 * @property user the user to emit
 * @property wasAccountCreated the flag to emit alongside the user
 */
internal class SignupBooleanToUserPairMapperSecond(

        private val user: UserModel,
        private val wasAccountCreated: Boolean
): Function<Boolean, Pair<UserModel, Boolean>> {

    /**
     * Emits the captured user and flag whatever the incoming Boolean is, so a false success does
     * not stop the pair.
     */
    override fun apply(success: Boolean): Pair<UserModel, Boolean> {
        return user to wasAccountCreated
    }
}
