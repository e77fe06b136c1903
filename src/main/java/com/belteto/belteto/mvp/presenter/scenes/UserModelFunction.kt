/*
 * Discards its Unit input and returns the stored user, replacing a Unit result with that
 * UserModel.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class UserModelFunction(
    private val user: UserModel
) : Function<Unit, UserModel>  {
    override fun apply(it: Unit): UserModel {
        return this.user
    }
}
