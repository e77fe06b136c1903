/*
 * Discards a Unit emission and substitutes the captured user and created flag. This keeps the
 * signup pair flowing after a call that only signals completion.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

internal class GenericSignupPairMapper(
    private val user: UserModel,
    private val created: Boolean
) :
    Function<Unit, Pair<UserModel, Boolean>> {

    override fun apply(it: Unit) =
        Pair(user, created)
}
