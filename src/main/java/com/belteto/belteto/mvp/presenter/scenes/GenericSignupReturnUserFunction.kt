/*
 * Maps a Unit emission to the user captured at construction, so a stream that only signals
 * completion still yields that user.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

internal class GenericSignupReturnUserFunction(private val user: UserModel) :
    Function<Unit, UserModel> {
    override fun apply(it: Unit) = user
}
