/*
 * Ignores its Unit input and returns the user and created flag it was built with. This lets a step
 * that emits Unit carry that pair onward.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class UserCreatedPairFunction(
    private val user: UserModel,
    private val created: Boolean
) : Function<Unit, Pair<UserModel, Boolean>> {
    override fun apply(it: Unit): Pair<UserModel, Boolean> {
        return Pair(this.user, this.created)
    }
}
