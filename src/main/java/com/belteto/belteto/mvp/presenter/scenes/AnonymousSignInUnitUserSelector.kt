package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

/**
 * Ignores the [Unit] emission and keeps the [UserModel] flowing down the stream
 *
 * @property user Previously retrieved [UserModel]
 */
internal class AnonymousSignInUnitUserSelector(

        private val user: UserModel
) : Function<Unit, UserModel> {

    /**
     * Swaps the Unit result for the captured user so the stream keeps a UserModel.
     */
    override fun apply(result: Unit): UserModel {
        return user
    }
}
