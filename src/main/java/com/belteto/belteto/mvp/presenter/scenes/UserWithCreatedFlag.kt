/*
 * Ignores the incoming Boolean and emits the stored user paired with the stored created flag, for
 * example (user, true).
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

class UserWithCreatedFlag(
        private val user: UserModel,
        private val created: Boolean
):Function<Boolean, Pair<UserModel, Boolean>> {

    override fun apply(t: Boolean): Pair<UserModel, Boolean> = Pair(user, created)
}
