package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

/**
 * A specialized functor to map a UserModel to a {UserModel, wasAccountCreated} Pair
 *
 * @param wasAccountCreated A Boolean flag indicating whether the user account was created
 * @constructor A [Function] that encapsulates the creation of such [Pair] with a fixed [wasAccountCreated] value.
 */
internal class UserModelWithCreatedFlagMapper(

        private val wasAccountCreated: Boolean
) : Function<UserModel, Pair<UserModel, Boolean>> {

    /**
     * Pairs whatever user arrives with the flag fixed at construction, so every emission through
     * this instance carries the same flag.
     */
    override fun apply(user: UserModel): Pair<UserModel, Boolean> {
        return user to wasAccountCreated
    }
}
