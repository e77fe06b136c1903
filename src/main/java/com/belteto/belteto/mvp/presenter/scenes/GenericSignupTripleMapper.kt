/*
 * Extends the captured user and created flag with the Boolean from an incoming pair and drops its
 * String. For example, ("x", true) becomes (user, created, true).
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

internal class GenericSignupTripleMapper(
    private val user: UserModel,
    private val created: Boolean
) :
    Function<Pair<String, Boolean>, Triple<UserModel, Boolean, Boolean>> {

    override fun apply(it: Pair<String, Boolean>) =
        Triple(user, created, it.second)
}
